/*
 * Carries a return value out of nested script execution as an unchecked exception; the value may
 * be null.
 */
package com.norteren.ab.easy;

/**
 * Thrown by Return; the Function being called catches it and takes its value as the result.
 */
public class ReturnException extends RuntimeException {
    private final Object value;

    public ReturnException(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
