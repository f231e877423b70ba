/*
 * Implementers fill a RemoteViews within a scope and add their clean-up tasks to the given State.
 */
package com.norteren.ab.easy;

import android.widget.RemoteViews;

/**
 * A node that can bind itself to remote views (notifications, widgets). Receivers it registers
 * are unregistered through the state's clean-up.
 */
public interface RemoteRevivable {
    void setupRemoteView(RemoteViews remote, Scope scope, State state);
}
