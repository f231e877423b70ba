/*
 * Resolves the target view through getView and enables it, returning the scope result unchanged.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class Enable extends Action {
    @Override
    public Object execute(Scope scope) {
        View v = getView(scope);
        v.setEnabled(true);
        return scope.result();
    }
}
