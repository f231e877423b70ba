/*
 * Reads the scope variable "_key_" into the scope result and throws AppError when it is not
 * defined.
 */
package com.norteren.app.for_each;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Key extends Action {

    public Object execute(Scope scope) {
        Object key = scope.get("_key_");
        if (!isDefined(key))
            throw new AppError("The key is undefined");
        if (debug != null) debug("key=" + key);
        scope.putResult(key);
        return scope.result();
    }
}
