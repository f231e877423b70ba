package com.norteren.app;

/**
 * Reference to a style in app resources.
 */
public class StyleReference extends ResourceReference {

}
