/*
 * Looks up a Dialog feature by its evaluated name and stores the evaluated argument as a string
 * under "argument" for the Argument action to read. It then shows the dialog.
 */
package com.norteren.app.dialog;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.Dialog;

public class Show extends Action {

    public Object dialog;

    public Object argument;

    @Override
    public Object execute(Scope scope) {
        String theDialog = evalToString(dialog, null, scope);
        if (theDialog == null) {
            throw new AppError("The dialog name is null", "dialog");
        }
        Dialog d = (Dialog) easy.app.findFeature(theDialog, Dialog.class);
        if (d == null) {
            throw new AppError("No dialog with name: " + theDialog, "dialog");
        }
        Object theArg = executeIfAction(argument, scope);
        // With a null argument the previously stored value, if any, is kept.
        if(theArg != null) {
            d.getArguments().putString("argument", theArg.toString());
        }
        d.show();
        return scope.result();
    }
}
