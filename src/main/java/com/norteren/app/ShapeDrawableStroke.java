/*
 * App object type with no members beyond those of AppObject.
 */
package com.norteren.app;

public class ShapeDrawableStroke extends AppObject {

}
