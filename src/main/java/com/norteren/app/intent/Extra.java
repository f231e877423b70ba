/*
 * Reads a named extra into the scope result. The extra comes from the evaluated intent when one is
 * given, and otherwise from the intent held by easy. A missing bundle or a missing key yields
 * null.
 */
package com.norteren.app.intent;

import android.content.Intent;
import android.os.Bundle;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class Extra extends Action {
    public Object name; public Action intent;

    public Object execute(Scope scope) {
        String theName = evalToString(name, null, scope);
        if (theName == null || theName.length() == 0)
            throw new AppObject.AppError("The name is null or empty", "name");
        Object theIntent = executeIfAction(intent, scope);
        Bundle extras; 
        if (theIntent != null) {
            // A non-null value that is not an Intent is rejected instead of falling back to the
            // default intent.
            if (!(theIntent instanceof Intent))
                throw new AppError("Wrong type, expected Intent, got " + typeOf(theIntent), "intent");
            extras = ((Intent) theIntent).getExtras();
        }
        else extras = easy.intent.getExtras();
        if (extras!=null) {
            Object data = extras.get(theName);
            scope.putResult(data);
        }
        else scope.putResult(null);
        debug("name=" + theName+ ", value=" + scope.result());
        return scope.result();
    }
}
