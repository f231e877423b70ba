package com.norteren.app;

/**
 * An abstract Drawable subtype adding nothing; subclasses still supply getReference.
 */
public abstract class DrawableFile extends Drawable
{
}
