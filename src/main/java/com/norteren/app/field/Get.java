/*
 * Reads a named property from an object. It runs the object action, evaluates the name and
 * converts the object to a script value. It returns the property, or the default when the property
 * is absent.
 */
package com.norteren.app.field;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

import org.mozilla.javascript.Scriptable;

public class Get extends Action {

    public Action object;

    public Object name;

    public Action defaultValue;

    @Override
    public Object execute(Scope scope) {
        if (object == null) {
            throw new AppError("The object is null");
        }
        Object theObject = easy.execute(object, scope);
        String theName = evalToString(name, null, scope);
        if (theName == null) {
            throw new AppError("The name is null", "name");
        }
        Object jsObject, o = null;
        boolean usedDefault = false;
        if (!((jsObject = easy.javaToJS(theObject)) instanceof Scriptable)) {
            debug("Unexpected object type: " + typeOf(theObject));
            throw new AppError("Expected an object, got " + typeOf(theObject), "object");
        }
        Scriptable so = (Scriptable) jsObject;
        // has is checked first so a missing property falls back to defaultValue; without one the
        // result is null.
        if (so.has(theName, so)) {
            o = so.get(theName, so);
        } else if (defaultValue != null) {
            o = executeIfAction(defaultValue, scope);
            usedDefault = true;
        }
        // Whatever was found, even null, replaces the scope's result.
        scope.putResult(o);
        if (debug != null) {
            debug("name=" + theName + ", object=" + theObject + ", value=" + o + (usedDefault ? ", used default value" : ""));
        }
        return scope.result();
    }
}
