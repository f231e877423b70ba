/*
 * Sends the evaluated message text to the console's error output and returns the scope's current
 * result.
 */
package com.norteren.app.console;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Error extends Action {

    public Object message;

    @Override
    public Object execute(Scope scope) {
        String theMessage = evalToString(message, "", scope);
        easy.console.error(theMessage);
        return scope.result();
    }
}
