/*
 * A single-callback listener called when an activity pauses.
 */
package com.norteren.ab;

import android.app.Activity;

public interface OnActivityPauseListener {
    void onActivityPause(Activity activity);
}
