/*
 * Action that hides the soft keyboard from the activity's window and returns the scope result. Any
 * failure, such as a missing service, is caught and ignored.
 */
package com.norteren.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class HideSoftKeyboard extends Action {

    @Override
    public Object execute(Scope scope) {
        try {
            InputMethodManager imm = (InputMethodManager)easy.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = easy.activity.getCurrentFocus();
            // With no focused view, a new View is used so a window token can still be passed.
            if (view == null) view = new View(easy.activity);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable ex) {
            // nothing
        }
        return scope.result();
    }

}
