package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Output telling listeners to freeze the show.
 */
public class ShowFreezeEvent extends BaseEvent {
    public ShowFreezeEvent() {
        super("Show freeze");
    }
}
