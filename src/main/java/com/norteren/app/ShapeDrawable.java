/*
 * Drawable type defined by XmlDrawable, with no members of its own.
 */
package com.norteren.app;

public class ShapeDrawable extends XmlDrawable {
}
