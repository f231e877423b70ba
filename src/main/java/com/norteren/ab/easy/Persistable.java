/*
 * Keeps state as text: restoreFromString takes what persistToString produced.
 */
package com.norteren.ab.easy;

/**
 * A value that is stored as a string and restored in place from it.
 */
public interface Persistable {
    String persistToString();

    void restoreFromString(String data);
}
