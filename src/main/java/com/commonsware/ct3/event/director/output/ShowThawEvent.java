package com.commonsware.ct3.event.director.output;

import com.commonsware.ct3.event.BaseEvent;

/**
 * Output telling listeners to thaw a frozen show.
 */
public class ShowThawEvent extends BaseEvent {
    public ShowThawEvent() {
        super("Show thaw");
    }
}
