/*
 * An Image subtype adding nothing, so its reference still comes from _rt.
 */
package com.norteren.app;

public class IconImage
  extends Image {
}
