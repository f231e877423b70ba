/*
 * Deletes a file given as a java.io.File or a path string and puts whether deletion succeeded in
 * the scope result. A failed delete is not an error: the result is false.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class DeleteFile extends Action {
    public Object file;

    public Object execute(Scope scope) {
        Object theFile = executeIfAction(file, scope);
        if (theFile instanceof String)
            theFile = new java.io.File(theFile.toString());
        if (!(theFile instanceof java.io.File))
            throw new AppObject.AppError("Wrong type: "
                 + typeOf(theFile), "file");
        java.io.File f = (java.io.File) theFile;
        boolean res = f.delete();
        if (debug != null) debug("File " + (res?"":"NOT") + " deleted: " + f);
        scope.putResult(res);
        return scope.result();
    }
}
