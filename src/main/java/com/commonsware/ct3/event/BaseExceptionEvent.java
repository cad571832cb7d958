/*
 * Base class for error events; building one reports the message, plus the exception if there is
 * one, through ACRAAssist.e, tagged with the concrete subclass.
 */
package com.commonsware.ct3.event;

import com.commonsware.ct3.util.ACRAAssist;

public class BaseExceptionEvent {
    public BaseExceptionEvent(String msgBase, Exception e) {
        if (e == null) {
            ACRAAssist.e(getClass(), msgBase);
        } else {
            ACRAAssist.e(getClass(), msgBase, e);
        }
    }
}
