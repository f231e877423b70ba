/*
 * Action that evaluates value, stores it as the scope result, and throws ReturnException carrying
 * it instead of returning normally.
 */
package com.norteren.app;

import com.norteren.ab.easy.ReturnException;
import com.norteren.ab.easy.Scope;

public class Return extends Action {

    public Action value;

    public Object execute(Scope scope) {
        Object theValue = executeIfAction(value, scope);
        scope.putResult(theValue);
        throw new ReturnException(theValue);
    }
}
