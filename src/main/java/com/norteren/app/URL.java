/*
 * Wraps a url value; toString gives its text, or "null" when unset.
 */
package com.norteren.app;

/**
 * Uniform Resource Locator.
 */
public class URL extends AppObject {
    public Object url;

    public String toString() {
        return url == null ? "null" : url.toString();
    }
}
