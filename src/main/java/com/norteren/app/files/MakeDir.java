/*
 * Creates a directory, with any missing parents, from a java.io.File or path string, and puts that
 * File in the scope result.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class MakeDir extends Action {
    public Object file;

    public Object execute(Scope scope) {
        Object theFile = executeIfAction(file, scope);
        if (theFile instanceof String)
            theFile = new java.io.File(theFile.toString());
        if (!(theFile instanceof java.io.File))
            throw new AppObject.AppError("Wrong type: "
                 + typeOf(theFile), "file");
        java.io.File f = (java.io.File) theFile;
        // The boolean from mkdirs is ignored, so the result and debug message are the same whether
        // or not anything was created.
        f.mkdirs();
        if (debug != null) debug("Directory created: " + f);
        scope.putResult(f);
        return scope.result();
    }
}
