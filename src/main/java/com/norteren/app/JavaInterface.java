/*
 * An action whose execute does nothing and returns null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class JavaInterface extends Action {

  @Override public Object execute(Scope scope) {
    return null;
  }
}
