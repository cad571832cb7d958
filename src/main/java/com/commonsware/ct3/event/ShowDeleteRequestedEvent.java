/*
 * Carries the show whose deletion is requested. The show must be non-null, because the constructor
 * reads its uuid for the log line.
 */
package com.commonsware.ct3.event;

import com.commonsware.ct3.pojo.ShowDescription;

public class ShowDeleteRequestedEvent extends BaseEvent {
    public final ShowDescription show;

    public ShowDeleteRequestedEvent(ShowDescription show) {
        super("Show delete requested: " + show.uuid);
        this.show = show;
    }
}
