/*
 * Lets a listener take part in building an activity's options menu.
 */
package com.norteren.ab;

import android.app.Activity;
import android.view.Menu;

public interface OnCreateOptionsMenuListener {
    /** True consumes the event. */
    boolean onCreateOptionsMenu(Activity activity, Menu menu);
}
