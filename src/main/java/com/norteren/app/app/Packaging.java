/*
 * Plain data object holding a packaging label and icon, with no behaviour.
 */
package com.norteren.app.app;

import com.norteren.app.AppObject;

public class Packaging extends AppObject {
  public Object label;
  public Object icon;
}
