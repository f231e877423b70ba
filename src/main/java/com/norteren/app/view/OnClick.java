/*
 * Installs a click listener on each selected view, and each click runs action in a new scope.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;

public class OnClick extends EventHandler {
    @Override
    protected void setupForView(final View view) {
        if (debug != null)
            debug("Setup for view " + view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debug != null)
                    debug("Click, executing action");
                Scope scope = makeNewScope();
                // The clicked view is stored under both keys; ThisView reads _ThisView_.
                scope.put("_ThisView_", v);
                scope.put("view", v);
                executeBoxed("View.OnClick", action, scope);
            }
        });
    }
}
