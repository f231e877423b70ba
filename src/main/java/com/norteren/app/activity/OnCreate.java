/*
 * Runs the configured action once during setup, with a null scope.
 */
package com.norteren.app.activity;

import com.norteren.ab.easy.Easy;

public class OnCreate extends EventHandler {
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        executeBoxed("Activity.OnCreate", action, null);
    }

}
