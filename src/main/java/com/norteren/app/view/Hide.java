/*
 * Hides the target view: GONE by default, or INVISIBLE, which keeps its layout space, when
 * invisible evaluates to true.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class Hide extends Action {
    public Object invisible;

    @Override
    public Object execute(Scope scope) {
        View view = getView(scope);
        boolean theInvisible = evalToBoolean(invisible, false, scope);
        view.setVisibility(theInvisible ? View.INVISIBLE : View.GONE);
        return scope.result();
    }
}
