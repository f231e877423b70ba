/*
 * Shows the target view and sets every sibling in its parent ViewGroup to GONE; without a
 * ViewGroup parent, only the target is shown.
 */
package com.norteren.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norteren.ab.easy.Scope;

public class ShowExclusively extends Action {

    @Override
    public Object execute(Scope scope) {
        View view = getView(scope);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)parent;
            int n = vg.getChildCount();
            for (int i = 0; i < n; i++) {
                View child = vg.getChildAt(i);
                // The identity comparison skips only the target itself.
                if (child != view)
                    child.setVisibility(View.GONE);
            }
        }
        view.setVisibility(View.VISIBLE);
        return scope.result();
    }
}
