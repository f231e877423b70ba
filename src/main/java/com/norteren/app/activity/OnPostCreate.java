/*
 * Defers the configured action until Easy has finished setup, through runAfterSetup, and then runs
 * it with a null scope.
 */
package com.norteren.app.activity;

import com.norteren.ab.easy.Easy;

public class OnPostCreate extends EventHandler {
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        easy.runAfterSetup(new Runnable() {
            public void run() {
                executeBoxed("Activity.OnPostCreate", action, null);
            }
        });
    }

}
