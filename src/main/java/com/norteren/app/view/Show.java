/*
 * Resolves the target view and makes it VISIBLE, returning the scope result unchanged.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class Show extends Action {
    @Override
    public Object execute(Scope scope) {
        getView(scope).setVisibility(View.VISIBLE);
        return scope.result();
    }
}
