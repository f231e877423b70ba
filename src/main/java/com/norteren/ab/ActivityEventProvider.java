/*
 * Lets an activity register and unregister listeners passed as untyped Objects.
 */
package com.norteren.ab;

/**
 * Takes listeners of any of the activity listener types of this package.
 */
public interface ActivityEventProvider {
    void addActivityEventListener(Object listener);

    void removeActivityEventListener(Object listener);
}
