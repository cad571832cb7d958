/*
 * Signals that a show was loaded; it does not say which one.
 */
package com.commonsware.ct3.event;

public class ShowLoadedEvent extends BaseEvent {
    public ShowLoadedEvent() {
        super("Some show was loaded");
    }
}
