/*
 * Saves a view's state to a private shared-preferences file keyed by the view's id, and restores
 * it. setupView registers a handler for the event named onPause that writes the current state. It
 * then at once restores any string already saved for that id.
 */
package com.norteren.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.norteren.ab.easy.Events;

public class Persist extends AppObject {
    private static final String spName = "viewPersistence";

    public void setupView(final View viewEasy, final android.view.View view) {
        final String id = viewEasy.getId();
        final SharedPreferences sp = easy.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        easy.events.addHandler("onPause", new Events.Handler() {
            @Override public Object onEvent(String name, Object... params) {
                String data = viewEasy.getStateForPersistence(view);
                // A null state removes the key, so a stale value is not restored on the next
                // setup.
                if (data == null) sp.edit().remove(id).apply();
                else sp.edit().putString(id, data).apply();
                return null;
            }
        });
        String data = sp.getString(id, null);
        if (data != null) viewEasy.restoreState(view, data);
    }
}
