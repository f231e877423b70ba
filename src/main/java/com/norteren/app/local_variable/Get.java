/*
 * Reads a local variable by evaluating the name to a string, looking it up in the given scope, and
 * storing the value as the scope's result before returning that result.
 */
package com.norteren.app.local_variable;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class Get extends Action {
    public Object name;

    public Object execute(Scope scope) {
        // A null or empty name fails with an error on the "name" field, before any lookup.
        String theName = evalToString(name, null, scope);
        if (theName == null || theName.length() == 0)
            throw new AppObject.AppError("The name is null or empty", "name");

        Object value = scope.get(theName);
        scope.putResult(value);
        if (debug != null) debug(theName + ": " + value);
        return scope.result();
    }
}
