/*
 * During feature setup, creates or deletes an Android notification channel whose id is the
 * inherited name. Below Android O it does nothing beyond the base setup. Each optional setting is
 * applied only when it is non-null, leaving the platform default otherwise.
 */
package com.norteren.app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.norteren.ab.easy.Easy;
import com.norteren.app.app.Feature;

public class Channel extends Feature {

    public String description, importance, displayName;

    public Boolean deleteIt, vibrate, showLights, showBadge;

    public boolean alwaysSetup() {
        return true;
    }

    public void setup(Easy easy) {
        super.setup(easy);

        if (easy.androidSdk < Build.VERSION_CODES.O) return;

        NotificationManager notificationManager =
            easy.context.getSystemService(NotificationManager.class);

        // Deletion takes precedence: when deleteIt is true, every other field is ignored.
        if (deleteIt != null && deleteIt) {
            notificationManager.deleteNotificationChannel(name);
        } else {
            int theImportance = NotificationManager.IMPORTANCE_DEFAULT;
            // Only the exact strings "none", "min", "low" and "high" are recognised. Anything
            // else, such as "High" or "max", keeps IMPORTANCE_DEFAULT.
            if (importance != null)
                if (importance.equals("none"))
                    theImportance = NotificationManager.IMPORTANCE_NONE;
                else if (importance.equals("min"))
                    theImportance = NotificationManager.IMPORTANCE_MIN;
                else if (importance.equals("low"))
                    theImportance = NotificationManager.IMPORTANCE_LOW;
                else if (importance.equals("high"))
                    theImportance = NotificationManager.IMPORTANCE_HIGH;

            // A null or empty display name falls back to the channel id; for example, name "news"
            // with no displayName is shown as "news".
            String theDisplayName = displayName;
            if (theDisplayName == null || theDisplayName.length() == 0)
                theDisplayName = name;

            NotificationChannel ch = new NotificationChannel
                (name, theDisplayName, theImportance);

            if (description != null)
                ch.setDescription(description);
            if (vibrate != null)
                ch.enableVibration(vibrate);
            if (showLights != null)
                ch.enableLights(showLights);
            if (showBadge != null)
                ch.setShowBadge(showBadge);

            notificationManager.createNotificationChannel(ch);
        }
    }
}
