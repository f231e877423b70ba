/*
 * Gives code that holds only the activity access to its controller.
 */
package com.norteren.ab;

/**
 * An activity that has a JSActivity controller.
 */
public interface JSActivityProvider {
    Object getJSActivity();
}
