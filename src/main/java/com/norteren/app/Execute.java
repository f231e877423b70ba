/*
 * Evaluates value; when the result is a Rhino Function it is called and its return is stored, and
 * any other result is stored unchanged.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Execute
  extends Action {
  public Object value;


  public Object execute(Scope scope) {
    Object obj = executeIfAction(this.value, scope);
    if (obj instanceof org.mozilla.javascript.Function) {
      org.mozilla.javascript.Function f = (org.mozilla.javascript.Function) obj;
      // The call uses the current scope, a null this object and no arguments.
      scope.putResult(f.call(easy.cx(), scope.toScriptable(), null,
                             new Object[0]));
    }
    else
      scope.putResult(obj);
    return scope.result();
  }
}
