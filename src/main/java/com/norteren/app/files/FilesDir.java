/*
 * Puts the app's internal files directory, from the Android context, into the scope result.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class FilesDir extends Action {

    public Object execute(Scope scope) {
        scope.putResult(easy.context.getFilesDir());
        return scope.result();
    }
}
