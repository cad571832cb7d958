/*
 * Carries the show the user requested. The show must be non-null, because its uuid is read for the
 * log line.
 */
package com.commonsware.ct3.event;

import com.commonsware.ct3.pojo.ShowDescription;

public class ShowRequestedEvent extends BaseEvent {
    public final ShowDescription show;

    public ShowRequestedEvent(ShowDescription show) {
        super("Show requested: " + show.uuid);
        this.show = show;
    }
}
