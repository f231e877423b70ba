/*
 * A single callback that an observed object calls when it changes.
 */
package com.norteren.ab.easy;

/**
 * Told when an observed object changes; obj is the object that changed, or its new value.
 */
public interface Observer {
    void objectChanged(Object obj);
}
