package com.norteren.app;

/**
 * Reference to a string in app resources.
 */
public class StringReference extends ResourceReference {

}
