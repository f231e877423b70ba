/*
 * Reads the scope variable "_item_" into the scope result and throws AppError when it is not
 * defined.
 */
package com.norteren.app.for_each;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Item extends Action {

    public Object execute(Scope scope) {
        Object item = scope.get("_item_");
        if (!isDefined(item))
            throw new AppError("The item is undefined");
        if (debug != null) debug("item=" + item);
        scope.putResult(item);
        return scope.result();
    }
}
