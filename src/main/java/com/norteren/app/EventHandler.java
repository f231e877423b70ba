package com.norteren.app;

/**
 * An abstract AppObject base whose only member is the action field.
 */
public abstract class EventHandler extends AppObject {
  public Action action;
}
