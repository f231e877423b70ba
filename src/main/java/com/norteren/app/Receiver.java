/*
 * Connects a configured receiver to broadcast delivery. setup schedules the onReceive action
 * through runLater in a fresh scope. appSetup, when registerOnStart is true, loads the class named
 * by the package name plus name and instantiates it. It turns the intent filter's action into a
 * full action string and registers the receiver with the application context.
 */
package com.norteren.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.app.intent.Filter;

public class Receiver extends com.norteren.app.app.Feature {
    public String name;

    public Action onReceive;

    public Boolean registerOnStart;

    public Filter intentFilter;

    public void setup(final Easy easy) {
        super.setup(easy);
        if (onReceive != null) easy.runLater(new Runnable() { public void run() {
            Scope scope = makeNewScope();
            easy.execute(onReceive, scope);
        }});
    }

    public void appSetup(Easy easy) {
        // A null registerOnStart counts as false.
        if (registerOnStart == null || !registerOnStart) return;
        String cname = easy.appContext.getPackageName() + "." + name;
        Bundle bundle = easy.appContext.getBundle();
        String key = cname + ".registered";
        // The flag kept in the app bundle under the class name plus .registered limits
        // registration to once per bundle.
        if (bundle.getBoolean(key, false)) return;
        bundle.putBoolean(key, true);
        Class<? extends BroadcastReceiver> cls;
        try { cls = (Class<? extends BroadcastReceiver>) Class.forName(cname); }
            catch (Throwable ex) {throw new AppError(ex); }
        BroadcastReceiver receiver;
        try { receiver = cls.newInstance(); }
            catch (Throwable ex) {throw new AppError(ex); }
        String action = null;
        if (intentFilter != null)
            action = evalToString(intentFilter.action, null, new Scope(easy));
        if (action != null) {
            // A leading dot is prefixed with the package name, so ".DONE" becomes the package name
            // followed by ".DONE". A dotless name starting with ACTION_ is looked up as an Intent
            // constant. Without an action the receiver is created but not registered.
            int dotIndex = action.indexOf('.');
            if (dotIndex == 0)
                action = easy.context.getPackageName() + action;
            else if (dotIndex < 0 && action.startsWith("ACTION_")) {
                try {
                    action = (String) android.content.Intent.class.getField(action).get(null);
                } catch (Throwable ex) {
                    Log.i("Receiver", "Could not get field from Intent: " + ex.toString());
                    // The fallback strips the seven-character ACTION_ prefix, so ACTION_X becomes
                    // android.intent.action.X.
                    action = "android.intent.action." + action.substring(7);
                }
            }
            IntentFilter filter = new IntentFilter(action);
            easy.appContext.registerReceiver(receiver, filter);
            Log.i("Receiver", "Receiver " + name + " registered for action=" + action);
        }
    }
}
