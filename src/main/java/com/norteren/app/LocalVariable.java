/*
 * Defines name in the given scope as init's value, or null, and makes that value the scope result.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class LocalVariable extends Action {

  
  public String name;
  public Action init;
  
  public Object execute(Scope parent)  {
    if (name == null)
      throw new AppError("Missing name", "name");
    Object initValue = null;
    if (init != null) {
      // init runs before the name is set, so it sees any earlier value.
      initValue = easy.execute(init, parent);
      if (debug != null)
        debug(name + "=" + initValue);
    } else
      if (debug != null)
        debug(name + "=null (default value)");
    parent.put(name, initValue);
    parent.putResult(initValue);
    return initValue;
  }

}
