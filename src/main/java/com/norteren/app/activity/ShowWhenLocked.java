/*
 * Adds FLAG_SHOW_WHEN_LOCKED to the activity window during setup, so the window can show over the
 * lock screen.
 */
package com.norteren.app.activity;

import android.view.WindowManager;

import com.norteren.ab.easy.Easy;
import com.norteren.app.AppObject;

public class ShowWhenLocked extends AppObject {
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        easy.activity.getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
    }
}
