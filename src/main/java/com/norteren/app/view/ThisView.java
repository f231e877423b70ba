/*
 * Returns the view that event handlers and pager pages store under _ThisView_, and throws when the
 * scope holds no View there.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class ThisView extends com.norteren.app.Action {
    @Override
    public Object execute(Scope scope) {
        Object view = scope.get("_ThisView_");
        if (!(view instanceof View))
            throw new AppError("The value is not available");
        scope.putResult(view);
        if (debug != null)
            debug("view=" + view);
        return scope.result();
    }
}
