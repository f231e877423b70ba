/*
 * An action that sets the scope result to null and returns null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Null extends Action {

  @Override
  public Object execute(Scope scope) {
    scope.putResult(null);
    return null;
  }
}
