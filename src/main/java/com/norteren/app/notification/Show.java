/*
 * Posts a notification produced by a Notification object through the system NotificationManager.
 * On Android O and later a channel id is required. It comes from the channel field, or when that
 * field is unset, a channel named "default" with default importance is created before posting.
 * Below O the channel passed to build stays null. Returns the scope's current result.
 */
package com.norteren.app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.Notification;

/**
 * Shows a notification.
 *
 */
public class Show extends Action {

    /**
     * The id of the notification. Defaults to 1.
     */
    public Object id;

    /**
     * The channel id. If not set, a "default" channel is created.
     */
    public Object channel;

    /**
     * The notification to show.
     *
     */
    public Object notification;

    public Object execute(Scope scope) {
        NotificationManager nm = (NotificationManager) 
            easy.context.getSystemService(Context.NOTIFICATION_SERVICE);
            
        String theChannel = null;
        if (easy.androidSdk >= Build.VERSION_CODES.O) {
            if (channel != null) {
                theChannel = evalToString(channel, null, scope);
                // A channel field that evaluates to null is an error; it does not fall back to
                // "default".
                if (theChannel == null)
                    throw new AppObject.AppError
                        (
                        "The field evaluates to null",
                        "channel");
            } else {
                theChannel = "default";
                NotificationChannel nc = new NotificationChannel
                    (theChannel, theChannel, 
                     NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(nc);
            }
        }

        // An unset id defaults to 1, so repeated calls without an id replace the same
        // notification.
        int id = evalToInteger(this.id, 1, scope);

        Object notif = executeIfAction(notification, scope);
        // Any other value, including null, raises an error that names the actual class received.
        if (!(notif instanceof Notification))
            throw new AppObject.AppError("Expected type 'Notification', got " +
                               (notif == null ? "null" : 
                                notif.getClass().getName()));

        Notification nof = (Notification) notif;

        // build receives the channel id, which is null below Android O, together with the caller's
        // scope.
        nm.notify(id, nof.build(theChannel, scope));
        return scope.result();
    }
}
