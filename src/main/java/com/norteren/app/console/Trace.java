/*
 * Asks the console to emit a trace and returns the scope's result; a missing easy reference raises
 * AppError.
 */
package com.norteren.app.console;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Trace extends Action {

    @Override
    public Object execute(Scope scope) {
        if(easy == null) {
            throw new AppError("Strange situation");
        }
        easy.console.trace();
        return scope.result();
    }
}
