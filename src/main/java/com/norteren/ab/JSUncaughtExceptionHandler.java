/*
 * Takes the handler that the current thread had at construction, so it must be built before it is
 * installed. Uncaught throwables are logged with the package and thread names, then passed on to
 * that handler.
 */
package com.norteren.ab;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught throwable, then hands it on to the handler that it replaced.
 */
public class JSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public JSUncaughtExceptionHandler(Context context) {
        this.context = context;
        // If the thread had no handler, this is null and nothing is passed on.
        previous = Thread.currentThread().getUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("JSUncaughtException", context.getPackageName() + ": uncaught in " + thread.getName(), ex);
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
