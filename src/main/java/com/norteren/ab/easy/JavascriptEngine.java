/*
 * Declares an empty public class with no fields or methods.
 */
package com.norteren.ab.easy;

public class JavascriptEngine {
}
