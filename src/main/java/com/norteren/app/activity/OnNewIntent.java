/*
 * Registers an onNewIntent handler. It puts the first event argument into a new scope as intent,
 * runs the configured action, and always returns null.
 */
package com.norteren.app.activity;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;

public class OnNewIntent extends EventHandler {
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        easy.events.addHandler("onNewIntent", new Events.Handler() {
            public Object onEvent(String event, Object... args) {
                Scope scope = makeNewScope();
                scope.put("intent", args[0]);
                executeBoxed("OnNewIntent", action, scope);
                return null;
            }
        });
    }

}
