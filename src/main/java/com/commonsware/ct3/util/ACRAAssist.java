/*
 * Logs an error under the calling class's simple name and also sends it to ACRA as a silent
 * report, with the message attached as custom data.
 */
package com.commonsware.ct3.util;

import org.acra.ACRA;

import trikita.log.Log;

public class ACRAAssist {

    public static void e(Class cls, String message, Exception e) {
        Log.e(cls.getSimpleName(), message, e);
        // The key is fixed, so each call replaces the message stored by the previous one.
        ACRA.getErrorReporter().putCustomData("handleSilentException", message);
        ACRA.getErrorReporter().handleSilentException(e);
    }

    public static void e(Class cls, String message) {
        Log.e(cls.getSimpleName(), message);
        ACRA.getErrorReporter().putCustomData("handleSilentException", message);
        ACRA.getErrorReporter().handleSilentException(null);
    }

}
