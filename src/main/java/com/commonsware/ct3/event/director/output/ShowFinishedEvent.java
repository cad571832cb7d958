package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Output signalling that the show has reached its end.
 */
public class ShowFinishedEvent extends BaseEvent {
    public ShowFinishedEvent() {
        super("Show finished");
    }
}
