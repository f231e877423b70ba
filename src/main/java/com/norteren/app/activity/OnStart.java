/*
 * Registers an onStart handler. Each time the event fires, it runs the configured action in a new
 * scope and returns that scope's result to the event source.
 */
package com.norteren.app.activity;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;

public class OnStart extends EventHandler {
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        easy.events.addHandler("onStart", new Events.Handler() {
            public Object onEvent(String event, Object... args) {
                Scope scope = makeNewScope();
                executeBoxed("Activity.OnStart", action, scope);
                return scope.result();
            }
        });
    }

}
