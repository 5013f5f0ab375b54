package com.hn.log;

import android.util.Log;

public class CrashLogger {

    /** Writes the exception and its stack trace to the log. */
    public static void log(Throwable e) {
        Log.e("CrashLogger", String.valueOf(e), e);
    }
}
