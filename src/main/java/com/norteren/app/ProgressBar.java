/*
 * Binds a progress bar's value to the progressValue action. setupValues registers an updater
 * through valueSetup that calls populate_progress, which evaluates the action to an int and sets
 * it on the widget.
 */
package com.norteren.app;

import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;

public class ProgressBar extends View {
    public Action progressValue;

    @Override protected void setupValues(
        android.view.View view, Scope scope, MapObject mapObject
    ) {
        super.setupValues(view, scope, mapObject);
        if (progressValue != null)
            valueSetup(view, progressValue, new Updater () {
                public void update(android.view.View view, AppObject value, Scope scope) {
                    populate_progress(view, progressValue, scope);
                }
            }, scope);
    }

    public void populate_progress(android.view.View view, Object value, Scope scope) {
        // 0 is the default passed to evalToInteger for this value.
        int v = evalToInteger(value, 0, scope);
        ((android.widget.ProgressBar)view).setProgress(v);
        if (debug != null) debug("progress set to " + v);
    }

}
