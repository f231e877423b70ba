/*
 * Raises a named event through easy.events and stores the handlers' combined return as the scope
 * result; an empty or null name raises AppError.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class DispatchEvent extends Action {
  public Object name;
  public Object data;

  public Object execute(Scope scope) {
    String name = evalToString(this.name, null, scope);
    if (name == null || name.length() == 0)
      throw new AppError("The name is null or empty", "name");
    Object data = executeIfAction(this.data, scope);
    // The event always gets exactly one argument: the data, or a new object from easy.newObject()
    // when data is null.
    Object[] args = new Object[1];
    if (data != null)
      args[0] = data;
    else
      args[0] = easy.newObject();
    if (debug != null)
      debug("Dispatching event '" + name + "', data=" + data);
    scope.putResult(easy.events.onEvent(name, args));
    return scope.result();
  }
}
