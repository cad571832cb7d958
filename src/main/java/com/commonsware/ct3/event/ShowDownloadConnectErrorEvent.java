/*
 * Connection error for a show download: the caller supplies the message, the exception may be
 * null, and uuid names the show.
 */
package com.commonsware.ct3.event;

public class ShowDownloadConnectErrorEvent extends BaseExceptionEvent {
    public final String uuid;

    public ShowDownloadConnectErrorEvent(String uuid, String msgBase, Exception e) {
        super(msgBase, e);

        this.uuid = uuid;
    }
}
