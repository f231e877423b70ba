/*
 * Subclasses AppObject without adding or overriding anything.
 */
package com.norteren.app;

public class ColorSelectorItem extends AppObject {

}
