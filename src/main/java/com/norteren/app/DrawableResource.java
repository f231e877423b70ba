package com.norteren.app;

/**
 * A Resource subtype with no members beyond those it inherits.
 */
public class DrawableResource extends Resource {
}
