/*
 * Resolves the target view and passes it to instructions as the root whose descendants get
 * populated.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class Populate extends Action {

    public PopulateInstructions instructions;

    @Override
    public Object execute(Scope scope) {
        View view = getView(scope);
        instructions.populate(view, scope);
        return scope.result();
    }
}
