/*
 * Called when an activity starts, with that activity as argument.
 */
package com.norteren.ab;

import android.app.Activity;

public interface OnActivityStartListener {
    void onActivityStart(Activity activity);
}
