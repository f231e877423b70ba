/*
 * Builds a java.io.File from a required non-empty name and an optional parent, and puts it in the
 * scope result. It only builds the path object and does not touch the file system.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class File extends Action {
    public Object name; public Object parent;

    public Object execute(Scope scope) {
        String theName = evalToString(name, null, scope);
        if (theName == null || theName.length() == 0)
            throw new AppError("The name is null or empty", "name");
        Object theParent = executeIfAction(parent, scope);
        // A parent given as a string is converted first so that string and File parents take the
        // same branch below. A null parent leaves the name to stand alone.
        if (theParent instanceof String)
            theParent = new java.io.File(theParent.toString());
        java.io.File file;
        if (theParent == null)
            file = new java.io.File(theName);
        else if (theParent instanceof java.io.File)
            file = new java.io.File((java.io.File) theParent, theName);
        else throw new AppError("Wrong type: "
             + typeOf(theParent), "parent");
        if (debug != null) debug("file: " + file);
        scope.putResult(file);
        return scope.result();
    }
}
