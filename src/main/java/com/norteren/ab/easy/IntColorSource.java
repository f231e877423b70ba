/*
 * The boxed Integer return type lets an implementation return null.
 */
package com.norteren.ab.easy;

/**
 * Gives an ARGB color, evaluated in the scope.
 */
public interface IntColorSource {
    Integer getIntColor(Scope scope);
}
