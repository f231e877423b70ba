/*
 * Lets a listener handle an options menu item chosen in an activity.
 */
package com.norteren.ab;

import android.app.Activity;
import android.view.MenuItem;

public interface OnMenuItemSelectedListener {
    /** True consumes the event. */
    boolean onMenuItemSelected(Activity activity, MenuItem item);
}
