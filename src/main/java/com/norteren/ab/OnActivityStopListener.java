/*
 * Called when an activity stops, with that activity as argument.
 */
package com.norteren.ab;

import android.app.Activity;

public interface OnActivityStopListener {
    void onActivityStop(Activity activity);
}
