/*
 * Holds one key and one value, each an untyped object.
 */
package com.norteren.app;

public class KeyValue extends AppObject {
  public Object key, value;
}
