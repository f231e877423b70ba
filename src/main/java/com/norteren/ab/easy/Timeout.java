/*
 * Posts the function to the main thread through Easy after the delay. Each set call is scheduled
 * on its own, set returns nothing to cancel it with, and the function's result is dropped.
 */
package com.norteren.ab.easy;

import org.mozilla.javascript.Function;

/**
 * The script global "Timeout": Timeout.set(function, delayMillis) calls the function once, with
 * no arguments, on the main thread after the delay.
 */
public class Timeout {
    private final Easy easy;

    public Timeout(Easy easy) {
        this.easy = easy;
    }

    public void set(final Function function, long delayMillis) {
        easy.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                easy.call(function, null);
            }
        }, delayMillis);
    }
}
