/*
 * Observers register and unregister as pairs of an observer and a scope.
 */
package com.norteren.ab.easy;

/**
 * An object whose changes can be followed; the scope is the one the observer works in.
 */
public interface Observable {
    void observe(Observer observer, Scope scope);

    void unobserve(Observer observer, Scope scope);
}
