package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input that toggles freeze; it logs "Show freeze", the same text as ShowFreezeEvent.
 */
public class ShowFreezeToggleEvent extends BaseEvent {
    public ShowFreezeToggleEvent() {
        super("Show freeze");
    }
}
