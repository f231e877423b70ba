/*
 * Subclasses Resource without adding or overriding anything.
 */
package com.norteren.app;

public class ColorResource extends Resource {

}
