/*
 * Evaluates value, stores it as a global under name, and makes it both the scope result and the
 * return value.
 */
package com.norteren.app.variable;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class Set extends Action {
    public String name;
    public Object value;

    @Override
    public Object execute(Scope scope) {
        // A null or empty name throws before value is evaluated, so an action held in value never
        // runs.
        if (name == null || name.length() == 0)
            throw new AppObject.AppError("The name is null or empty", "name");
        Object val = executeIfAction(value, scope);
        if (debug != null) {
            debug("Assigning global variable '" + name + "', value type=" + typeOf(val) + ", value=" + val);
        }
        Scope global = easy.getGlobal();
        global.put(name, val);
        scope.putResult(val);
        if (debug != null)
            debug(name + " = " + val);
        return val;
    }
}
