/*
 * Announces that a show finished downloading, by uuid, and logs the uuid.
 */
package com.commonsware.ct3.event;

public class ShowDownloadedEvent extends BaseEvent {
    public final String uuid;

    public ShowDownloadedEvent(String uuid) {
        super("Show downloaded: " + uuid);
        this.uuid = uuid;
    }
}
