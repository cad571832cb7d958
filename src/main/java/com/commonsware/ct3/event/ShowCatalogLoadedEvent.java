/*
 * Signals that the ShowCatalog has loaded and logs a fixed message.
 */
package com.commonsware.ct3.event;

public class ShowCatalogLoadedEvent extends BaseEvent {
    public ShowCatalogLoadedEvent() {
        super("ShowCatalog loaded");
    }
}
