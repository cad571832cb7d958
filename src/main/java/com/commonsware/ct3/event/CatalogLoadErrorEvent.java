/*
 * Error event for a failed catalog load, reported with a fixed message and the exception.
 */
package com.commonsware.ct3.event;

public class CatalogLoadErrorEvent extends BaseExceptionEvent {
    public CatalogLoadErrorEvent(Exception e) {
        super("Exception loading catalog", e);
    }
}
