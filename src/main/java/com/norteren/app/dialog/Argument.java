/*
 * Reads the string stored under "argument" in the dialog's arguments, which Show fills, and makes
 * it the scope's result.
 */
package com.norteren.app.dialog;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Argument extends Action {

    @Override
    public Object execute(Scope scope) {
        scope.putResult(easy.dialog.getArguments().getString("argument"));
        if (debug != null) {
            debug("value=" + scope.result());
        }
        return scope.result();
    }
}
