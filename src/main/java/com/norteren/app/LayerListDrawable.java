/*
 * An XmlDrawable type that adds no members of its own.
 */
package com.norteren.app;

public class LayerListDrawable extends XmlDrawable {
}
