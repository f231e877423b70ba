/*
 * Runs each entry of actions in order against the same scope, rejecting any entry that is not an
 * Action with AppError. It returns the scope's final result.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Sequence extends Action {
    public List actions;

    public Object execute(Scope scope) {
        for (int i = 0, n = actions.size(); i < n; i++) {
            Object item = actions.get(i);
            if (!(item instanceof Action)) throw new AppError("Expected type Action, got " + item);
            easy.execute((Action)item, scope);
        }
        return scope.result();
    }

}
