/*
 * Subclasses ResourceReference without adding or overriding anything.
 */
package com.norteren.app;

public class ColorReference extends ResourceReference {

}
