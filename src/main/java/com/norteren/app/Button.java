package com.norteren.app;

/**
 * A button binds like the TextView it is in Android.
 */
public class Button extends TextView {
}
