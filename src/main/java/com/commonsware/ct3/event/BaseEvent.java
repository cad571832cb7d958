/*
 * Base class for plain events; each constructor writes its one message through Log.d.
 */
package com.commonsware.ct3.event;

import trikita.log.Log;

public class BaseEvent {
    public BaseEvent(String msg) {
        Log.d(msg);
    }
}
