/*
 * Action that finishes the current activity and returns the scope's result.
 */
package com.norteren.app.activity;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Finish extends Action {

    @Override
    public Object execute(Scope scope) {
        easy.activity.finish();
        return scope.result();
    }
}
