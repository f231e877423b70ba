/*
 * An action that always stores false as the scope result and returns it.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class False extends Action {
  public Object execute(Scope scope) {
    scope.putResult(false);
    return scope.result();
  }
}
