/*
 * Hides the navigation and status bars at setup and keeps them hidden. The same flag set is
 * applied once at setup. It is applied again after a delay whenever the system reports navigation
 * shown, and again on each onResume event. Immersive mode and stable-layout flags are optional and
 * default to off. The delay defaults to 2000 milliseconds.
 */
package com.norteren.app.activity;

import android.view.View;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;

public class HideNavigation extends AppObject {
    public Object immersive;
    public Object stableLayout;

    public Object delay;

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        Scope scope = makeNewScope();

        final boolean theImmersive = evalToBoolean(immersive, false, scope);
        final boolean theStableLayout = evalToBoolean(stableLayout, false, scope);
        final int theDelay = evalToInteger(delay, 2000, scope);

        final View decorView = easy.activity.getWindow().getDecorView();

        // For example, with immersive true and stableLayout false the flags are HIDE_NAVIGATION,
        // FULLSCREEN and IMMERSIVE, with no LAYOUT flags.
        final int flags = 
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            ( theImmersive ? View.SYSTEM_UI_FLAG_IMMERSIVE : 0 ) |
            ( theStableLayout ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0 );

        decorView.setSystemUiVisibility(flags);

        final Runnable theRunnable = new Runnable() {
            public void run() {
                decorView.setSystemUiVisibility(flags);
            }
        };

        final View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                // The runnable is posted only when the hide-navigation bit has been cleared.
                // Reapplying the flags reports that bit as set, so no further post follows.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    decorView.postDelayed(theRunnable, theDelay);
                }
            }
        };
        decorView.setOnSystemUiVisibilityChangeListener(listener);

        // Reapplies the same flags on every onResume event raised through easy.events.
        easy.events.addHandler("onResume", new Events.Handler() {
            public Object onEvent(String event, Object... args) {
                decorView.setSystemUiVisibility(flags);
                return null;
            }
        });
    }

}
