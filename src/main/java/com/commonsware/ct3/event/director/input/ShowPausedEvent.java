package com.commonsware.ct3.event.director.input;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Input signalling that the show was paused; it carries no data.
 */
public class ShowPausedEvent extends BaseEvent {
    public ShowPausedEvent() {
        super("Show paused");
    }
}
