/*
 * Base for handlers that attach a listener to each view chosen by select; subclasses implement
 * setupForView, which is called once for each distinct selected view.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Easy;
import com.norteren.app.SelectView;

import java.util.HashSet;
import java.util.Iterator;

public abstract class EventHandler extends com.norteren.app.activity.EventHandler {

    public SelectView select;

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        // Selection runs in a callback handed to runAfterSetup rather than immediately, and the
        // HashSet drops duplicate views.
        easy.runAfterSetup(new Runnable() {
            @Override
            public void run() {
                HashSet<View> views = new HashSet<View>();
                select.selectViews(views);
                Iterator<View> iter = views.iterator();
                while (iter.hasNext()) {
                    setupForView(iter.next());
                }
            }
        });
    }

    protected abstract void setupForView(View view);
}
