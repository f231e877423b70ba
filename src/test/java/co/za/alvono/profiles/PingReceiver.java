/*
 * Collects the action of every broadcast it receives in a static list shared across tests, so each
 * test that reads the list must clear it first.
 */
package co.za.alvono.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** A receiver of the app's package for the Receiver node to register; it records what it gets. */
public class PingReceiver extends BroadcastReceiver {
    public static final List<String> received = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction());
    }
}
