/*
 * Puts the app's top-level external files directory, requested with a null type, into the scope
 * result.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class ExternalFilesDir extends Action {

    public Object execute(Scope scope) {
        scope.putResult(easy.context.getExternalFilesDir(null));
        return scope.result();
    }
}
