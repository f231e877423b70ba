/*
 * Writes a value to a named property of an object after converting the object to a script value,
 * and makes that value the scope's result.
 */
package com.norteren.app.field;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

import org.mozilla.javascript.Scriptable;

public class Set extends Action {

    public Action object;

    public Object name;

    public Object value;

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
        // The value is computed before the object is checked, so its action runs even when the
        // object is then rejected.
        Object theValue = executeIfAction(value, scope);
        theObject = easy.javaToJS(theObject);
        if (!(theObject instanceof Scriptable)) {
            throw new AppError("Expected an object, got " + theObject);
        }
        Scriptable so = (Scriptable) theObject;
        so.put(theName, so, theValue);
        scope.putResult(theValue);
        return scope.result();
    }
}
