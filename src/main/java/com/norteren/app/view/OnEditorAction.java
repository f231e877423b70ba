/*
 * Installs an editor action listener on each selected TextView, skipping other views, and runs
 * action in a new scope holding the view, actionId and event.
 */
package com.norteren.app.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norteren.ab.easy.Scope;

public class OnEditorAction extends EventHandler {

    @Override
    protected void setupForView(final View view) {
        if (view instanceof TextView) {
            final TextView tv = (TextView)view;
            tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Scope scope = makeNewScope();
                    scope.put("_ThisView_", tv);
                    scope.put("view", tv);
                    scope.put("actionId", actionId);
                    scope.put("event", event);
                    executeBoxed("View.OnEditorAction", action, scope);
                    // The action's result decides whether the event counts as handled, with true
                    // passed to evalToBoolean as the default.
                    return evalToBoolean(scope.result(), true, scope);
                }
            });
        }
    }
}
