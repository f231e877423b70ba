/*
 * Sets the target view's background to the evaluated color, and throws when color does not
 * evaluate to an int color.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class SetBackgroundColor extends Action {
    public Object color;

    @Override
    public Object execute(Scope scope) {
        // The color is checked before the view is resolved.
        final Integer theColor = evalToIntColor(color, null, scope);
        if (theColor == null)
            throw new AppError("The color is null or of wrong type", "color");
        View view = getView(scope);
        view.setBackgroundColor(theColor);
        if (debug != null)
            debug("Background color set to #" + Integer.toHexString(theColor) + " on view=" + view);
        return scope.result();
    }
}
