/*
 * An AppObject type that adds no members of its own.
 */
package com.norteren.app;

public class Map extends AppObject {
}
