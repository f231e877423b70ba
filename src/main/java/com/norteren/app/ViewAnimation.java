/*
 * An AppObject subclass with no members of its own.
 */
package com.norteren.app;

public class ViewAnimation extends AppObject {
}
