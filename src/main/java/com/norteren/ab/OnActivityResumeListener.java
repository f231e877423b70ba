/*
 * Called when an activity resumes, with that activity as argument.
 */
package com.norteren.ab;

import android.app.Activity;

public interface OnActivityResumeListener {
    void onActivityResume(Activity activity);
}
