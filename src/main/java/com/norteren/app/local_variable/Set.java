/*
 * Assigns a local variable by evaluating the name, running the value action, and storing the value
 * under that name in the scope; the value is also recorded as the result.
 */
package com.norteren.app.local_variable;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class Set extends Action {

    public Object name;
    public Action value;

    public Object execute(Scope scope) {
        String theName = evalToString(name, null, scope);
        if (theName == null || theName.length() == 0)
            throw new AppObject.AppError("The name is null or empty", "name");

        // This runs only after the name check passes, so an empty name never executes the value
        // action.
        Object theValue = executeIfAction(value, scope);
        scope.put(theName, theValue);
        scope.putResult(theValue);
        if (debug != null) debug(theName + " = " + theValue);
        return theValue;
    }
}
