/*
 * Error during a show download; the caller supplies the message, and the exception may be null.
 */
package com.commonsware.ct3.event;

public class ShowDownloadErrorEvent extends BaseExceptionEvent {
    public final String uuid;

    public ShowDownloadErrorEvent(String uuid, String msgBase, Exception e) {
        super(msgBase, e);

        this.uuid = uuid;
    }
}
