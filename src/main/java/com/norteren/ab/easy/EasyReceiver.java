/*
 * Handles each broadcast by building an Easy from this receiver, its context and intent, then
 * shutting it down at once.
 */
package com.norteren.ab.easy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EasyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
          Log.i("EasyReceiver", "onReceive, class=" + getClass().getName() + ", intent=" + intent.toURI().toString());
            Easy easy = new Easy(this, context, intent);
            easy.shutDown();
        }
}
