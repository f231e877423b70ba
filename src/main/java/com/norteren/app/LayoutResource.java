/*
 * A resource holding one view description that always asks for setup.
 */
package com.norteren.app;

public class LayoutResource extends Resource {
  public View view;

  public boolean alwaysSetup() {
    return true;
  }
}
