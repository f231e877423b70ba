/*
 * Executes a, then b, and stores a Boolean result: true when both results are null, otherwise
 * decided by equals on a's result, or on b's when a's is null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Equal extends Action {
  public Action a, b;

  public Object execute(Scope scope) {
    Object theA = easy.execute(a, scope);
    Object theB = easy.execute(b, scope);
    boolean r = (theA == null) ? (theB == null || theB.equals(theA)) : theA.equals(theB);
    scope.putResult(r);
    return scope.result();
  }
}
