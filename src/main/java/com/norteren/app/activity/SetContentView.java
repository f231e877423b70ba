/*
 * Action that sets the activity's content view. With no view property, the easy activity's own
 * setContentView(scope) runs. Otherwise the value is used directly if it is a View, or inflated
 * through easy.
 */
package com.norteren.app.activity;

import android.view.View;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class SetContentView extends Action {
    public Object view;
    public Object ignoreDecor;

    @Override
    public Object execute(Scope scope) {
        // ignoreDecor defaults to false and is passed only on the explicit-view path.
        boolean theIgnore = evalToBoolean(ignoreDecor, false, scope);

        if (view == null)
            easy.easyActivity.setContentView(scope);
        else {
            Object theView = executeIfAction(view, scope);
            View aView;

            if (theView instanceof View)
                aView = (View)theView;
            else
            try {
                // An Error during inflation is rethrown as an AppError tagged with the view
                // property.
                aView = easy.inflateView(theView, scope);
            } catch (Error e) {
                throw new AppError("Cannot inflate view: " + theView, "view");
            }
            easy.easyActivity.setContentView(aView, scope, theIgnore);
        }

        return scope.result();
    }
}
