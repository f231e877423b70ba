package com.norteren.app.app;

/**
 * Base class
 */
public class Feature extends com.norteren.app.Feature {

}
