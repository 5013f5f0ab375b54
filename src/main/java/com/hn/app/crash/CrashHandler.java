package com.hn.app.crash;

import android.content.Context;

import com.hn.log.CrashLogger;

/**
 * Logs uncaught exceptions, then hands them on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CrashLogger.log(e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
