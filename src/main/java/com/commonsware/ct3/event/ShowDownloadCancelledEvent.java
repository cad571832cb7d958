/*
 * Reports a cancelled download by show uuid and logs the uuid when the event is built.
 */
package com.commonsware.ct3.event;

public class ShowDownloadCancelledEvent extends BaseEvent {
    public final String uuid;

    public ShowDownloadCancelledEvent(String uuid) {
        super("Show download cancelled: " + uuid);
        this.uuid = uuid;
    }
}
