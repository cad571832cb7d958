/*
 * Reports download progress for one show by uuid. For example, uuid abc at 40 logs "Show: abc
 * progress 40%".
 */
package com.commonsware.ct3.event;

public class ShowDownloadProgressEvent extends BaseEvent {
    public final String uuid;
    public final int percent;

    public ShowDownloadProgressEvent(String uuid, int percent) {
        super("Show: " + uuid + " progress " + percent + "%");
        this.uuid = uuid;
        this.percent = percent;
    }
}
