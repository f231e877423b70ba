/*
 * Negates the truth of a value and stores the result in the scope.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Not extends Action {
  public Object value;

  @Override public Object execute(Scope scope) {
    Object theValue = executeIfAction(value, scope);
    boolean v = true;
    // Null and undefined are false, numbers are true unless intValue is zero (so 0.5 is false),
    // strings unless empty, and any other object is true.
    if (theValue == null)
      v = false;
    else if (!isDefined(theValue))
      v = false;
    else if (theValue instanceof Boolean)
      v = ((Boolean)theValue);
    else if (theValue instanceof Number)
      v = ((Number)theValue).intValue() != 0;
    else if (theValue instanceof String)
      v = ((String)theValue).length() != 0;
    boolean result = ! v;
    if (debug != null)
      debug("result: " + result);
    scope.putResult(result);
    return scope.result();
  }
}
