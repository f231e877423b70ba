/*
 * Wires a seek bar's change, start-tracking and stop-tracking callbacks to optional actions, and
 * supplies its progress for persistence. Each callback builds a fresh scope holding the widget
 * under _ThisView_ and view, and this object under easyView. It then runs its action through
 * executeBoxed with a label naming the event. Progress is saved as decimal text and parsed back on
 * restore.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class SeekBar extends AbsSeekBar {
    public Action onChange, onStartTrackingTouch, onStopTrackingTouch;

    @Override
    public void setupView(android.view.View view, Scope scope) {
        super.setupView(view, scope);
        final android.widget.SeekBar sb = (android.widget.SeekBar)view;
        // With no actions set, no listener is installed, so any listener already on the widget
        // stays in place.
        if (onChange == null && onStartTrackingTouch == null && onStopTrackingTouch == null) return;
        sb.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (onChange == null) return;
                Scope scope = makeNewScope();
                scope.put("_ThisView_", seekBar);
                scope.put("view", seekBar);
                // Only onChange gets progress and fromUser. fromUser is false for changes made
                // from code, such as restoreState calling setProgress.
                scope.put("progress", progress);
                scope.put("fromUser", fromUser);
                scope.put("easyView", SeekBar.this);
                executeBoxed("SeekBar.onChange", onChange, scope);
            }
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (onStartTrackingTouch == null) return;
                Scope scope = makeNewScope();
                scope.put("_ThisView_", seekBar);
                scope.put("view", seekBar);
                scope.put("easyView", SeekBar.this);
                executeBoxed("SeekBar.onStartTrackingTouch", onStartTrackingTouch, scope);
            }
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (onStopTrackingTouch == null) return;
                Scope scope = makeNewScope();
                scope.put("_ThisView_", seekBar);
                scope.put("view", seekBar);
                scope.put("easyView", SeekBar.this);
                executeBoxed("SeekBar.onStopTrackingTouch", onStopTrackingTouch, scope);
            }
        });
    }

    @Override
    public String getStateForPersistence(android.view.View view) {
        // Saves progress as integer text; for example, progress 42 is stored as "42".
        return String.valueOf(((android.widget.SeekBar) view).getProgress());
    }

    /**
     * parseInt throws NumberFormatException on text that is not an integer, so data must be valid
     * integer text, as getStateForPersistence produces.
     */
    @Override
    public void restoreState(android.view.View view, String data) {
        ((android.widget.SeekBar) view).setProgress(Integer.parseInt(data));
    }
}
