/*
 * Checks the device's active network and runs whichever optional actions match, all in the
 * caller's scope. With no active network, only ifNotConnected runs. Otherwise ifConnected runs
 * first, then the Wi-Fi and cellular actions each run if their transport is present, so several
 * branches can fire in one call. The result is always null.
 */
package com.norteren.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

/**
 * Silences the lint check for the network-state permission that the ConnectivityManager queries
 * require.
 */
@SuppressLint("MissingPermission")
public class CheckState extends Action {

    public Action ifConnected;

    public Action ifNotConnected;

    public Action ifWifiConnected;

    public Action ifMobileConnected;

    public Object execute(Scope scope) {
        ConnectivityManager cm =
            (ConnectivityManager)
            easy.context.getSystemService
            (Context.CONNECTIVITY_SERVICE);

        Network net = cm.getActiveNetwork();

        if (net == null) {
            if (debug != null) debug("Not connected");
            if (ifNotConnected != null)
                executeBoxed("CheckState.ifNotConnected",
                             ifNotConnected, scope);
            return null;
        }

        if (debug != null) debug("Connected");

        if (ifConnected != null)
            executeBoxed("CheckState.ifConnected",
                         ifConnected, scope);
                
        // Capabilities are read only once a network exists. A network that reports both Wi-Fi and
        // cellular transports triggers both of the actions below.
        NetworkCapabilities nc = cm.getNetworkCapabilities(net);

        if (ifWifiConnected != null) {
            // This is logged whenever the action is set, whether or not the transport matches.
            if (debug != null) debug("Wifi");
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                executeBoxed("CheckState.ifWifiConnected",
                                 ifWifiConnected, scope);
        }

        if (ifMobileConnected != null) {
            if (debug != null) debug("Mobile");
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                executeBoxed("CheckState.ifMobileConnected",
                             ifMobileConnected, scope);
        }
                
        return null;
    }
}
