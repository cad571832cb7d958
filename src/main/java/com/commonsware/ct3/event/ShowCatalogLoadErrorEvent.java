/*
 * Error event for a failed ShowCatalog load, reported with a fixed message and the exception.
 */
package com.commonsware.ct3.event;

public class ShowCatalogLoadErrorEvent extends BaseExceptionEvent {
    public ShowCatalogLoadErrorEvent(Exception e) {
        super("Exception loading ShowCatalog", e);
    }
}
