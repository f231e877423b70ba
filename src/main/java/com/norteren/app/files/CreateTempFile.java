/*
 * Creates an empty temporary file and puts it in the scope result. Prefix and suffix default to
 * empty strings. The directory may be a java.io.File or a path string; when it is null, the
 * platform's default temporary directory is used.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

import java.io.IOException;

public class CreateTempFile extends Action {
    public Object prefix, suffix; public Action directory;

    public Object execute(Scope scope) {
        String thePrefix = evalToString(prefix, "", scope);
        String theSuffix = evalToString(suffix, "", scope);
        Object theDirectory = executeIfAction(directory, scope);
        java.io.File file;
        try {
            if (theDirectory == null)
                file = java.io.File.createTempFile(thePrefix, theSuffix);
            else {
                java.io.File dir;
                // Any other directory type, such as a number, raises AppError before any file is
                // created.
                if (theDirectory instanceof java.io.File)
                    dir = (java.io.File) theDirectory;
                else if (theDirectory instanceof String)
                    dir = new java.io.File(theDirectory.toString());
                else throw new AppError("Wrong type: "
                         + typeOf(theDirectory), "directory");
                file = java.io.File.createTempFile(thePrefix, theSuffix, dir);
            }
        } catch (IOException ex) {
            // IOException from creating the file is rethrown wrapped in AppError.
            throw new AppError(ex);
        }
        if (debug != null) debug("Created file: " + file.toString());
        scope.putResult(file);
        return scope.result();
    }
}
