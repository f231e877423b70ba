/*
 * Feature subclass that declares no fields or methods of its own.
 */
package com.norteren.app;

public class Resource extends com.norteren.app.app.Feature {

}
