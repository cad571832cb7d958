/*
 * Announces a deleted show by its uuid and logs that uuid when built.
 */
package com.commonsware.ct3.event;

public class ShowDeletedEvent extends BaseEvent {
    public final String uuid;

    public ShowDeletedEvent(String uuid) {
        super("Show deleted: " + uuid);
        this.uuid = uuid;
    }
}
