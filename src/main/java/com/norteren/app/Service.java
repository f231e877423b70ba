/*
 * Forwards service lifecycle calls to optional actions. setup runs onCreate in a new scope.
 * onStartCommand exposes intent, flags and startId to its action and uses an Integer result as the
 * return code. onDestroy runs its action in a fresh scope.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;

public class Service extends com.norteren.app.app.Feature {
    public Action onCreate, onStartCommand, onDestroy;

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        if (debug != null) debug("created");
        Scope scope = makeNewScope();
        if (onCreate != null) executeBoxed("Service.onCreate", onCreate, scope);
    }

    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        if (debug != null) debug("onStartCommand intent=" + intent.toUri(0) +
            ", flags=" + Integer.toHexString(flags) +
            ", startId=" + startId);
        if (onStartCommand != null) {
            Scope scope = makeNewScope();
            // The start intent and its arguments, as activity.OnNewIntent puts its intent.
            scope.put("intent", intent);
            scope.put("flags", flags);
            scope.put("startId", startId);
            executeBoxed("Service.onStartCommand", onStartCommand, scope);
            Object result = scope.result();
            // A non-Integer result, or no action, falls through to START_NOT_STICKY. For example,
            // an action leaving Integer 2 as result makes this return 2.
            if (result instanceof Integer) return (Integer)result;
        }
        return android.app.Service.START_NOT_STICKY;
    }

    public void onDestroy() {
        if (debug != null) debug("onDestroy");
        if (onDestroy != null) executeBoxed("Service.onDestroy", onDestroy, makeNewScope());
    }
}
