/*
 * Action whose execute leaves the scope untouched and returns null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class SendBroadcast extends Action {

    public Object execute(Scope scope) {
        return null;
    }
}
