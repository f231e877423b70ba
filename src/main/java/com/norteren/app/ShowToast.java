/*
 * Shows a toast with the evaluated message, long when displayLonger evaluates true and short
 * otherwise. A null message only logs a warning.
 */
package com.norteren.app;

import android.util.Log;
import android.widget.Toast;

import com.norteren.ab.easy.Scope;

@SuppressWarnings("WeakerAccess")
public class ShowToast extends Action {
    public Object message;
    public Object displayLonger;

    @Override public Object execute(Scope scope) {
        String msg = evalToString(message, null, scope);
        if (msg != null) {
            boolean longer = evalToBoolean(displayLonger, false, scope);
            Toast.makeText(easy.context, msg, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            Log.w("ShowToast", "message is null");
        }
        // The result is cleared in both branches, so this action leaves no result in the scope.
        scope.removeResult();
        return null;
    }
}
