/*
 * Asks for a show download to be cancelled; it names no show.
 */
package com.commonsware.ct3.event;

public class ShowDownloadCancelRequestEvent extends BaseEvent {
    public ShowDownloadCancelRequestEvent() {
        super("Show download cancel requested");
    }
}
