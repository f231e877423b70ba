/*
 * Shows one padded text view telling the user that App Builder must be installed, and offers no
 * other action.
 */
package com.norteren.ab;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Started by the start-up check when App Builder is missing or too old.
 */
public class InstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("App Builder has to be installed to run this app.");
        setContentView(text);
    }
}
