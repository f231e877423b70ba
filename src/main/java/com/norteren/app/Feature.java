package com.norteren.app;

/**
 * An abstract AppObject base that adds only a public name field.
 */
public abstract class Feature
  extends AppObject {
  public String name;
}
