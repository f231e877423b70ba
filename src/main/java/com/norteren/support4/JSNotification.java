/*
 * Lets page scripts post and remove system notifications. show takes a caller-chosen id and a JSON
 * description, copies each known key that is present onto a NotificationCompat builder, chooses
 * what a tap does, and posts the result under that id. Showing the same id again replaces that
 * notification, and cancel(id) removes it. The activity found from the web view's context supplies
 * the resources, the intents and the notification service.
 */
package com.norteren.support4;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import com.norteren.ab.AdvancedWebView;
import com.norteren.ab.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Javascript interface for notifications.
 */
public class JSNotification {
    private AdvancedWebView webView;
    private Activity activity;

    public JSNotification(WebView webView) {
        super();
        this.webView = (AdvancedWebView) webView;
        this.activity = Utils.toActivity(webView.getContext());
    }

    @JavascriptInterface
    public void show(int id, String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON is dropped silently: nothing is shown and no error reaches the page.
            return;
        }

        // An icon given by drawable resource name is looked up in the app's package; an unknown
        // name gives 0, and the code falls back to a stock star icon.
        int iconId = 0;
        String iconName = jo.optString("icon", null);
        if (iconName != null) {
            iconId = activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
        }
        if (iconId == 0) {
            iconId = android.R.drawable.btn_star_big_on;
        }
        String title = jo.optString("title", "Title");
        String text = jo.optString("text", "Text");
        // Title and text fall back to the literal strings "Title" and "Text" when absent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                .setSmallIcon(iconId).setContentTitle(title).setContentText(text);

        if (jo.has("autoCancel")) {
            builder.setAutoCancel(jo.optBoolean("autoCancel"));
        }

        if (jo.has("category")) {
            builder.setCategory(jo.optString("category"));
        }

        if (jo.has("color")) {
            String color = jo.optString("color");
            if (color != null) {
                // The color may be written with or without a leading '#', so "#ff8800" and
                // "ff8800" both parse; a string that parseColor rejects throws out of show, and
                // nothing is posted.
                if (color.startsWith("#")) {
                    color = color.substring(1);
                }
                int value = android.graphics.Color.parseColor("#" + color);
                builder.setColor(value);
            }
        }

        if (jo.has("info")) {
            builder.setContentInfo(jo.optString("info"));
        }

        if (jo.has("defaults")) {
            // The defaults apply only when the key is present; a value that is not a number falls
            // back to DEFAULT_ALL.
            builder.setDefaults(jo.optInt("defaults", android.app.Notification.DEFAULT_ALL));
        }

        if (jo.has("extra")) {
            JSONObject jextra = jo.optJSONObject("extra");
            if (jextra != null) {
                try {
                    // Extras that fail to convert are skipped, and the notification is still
                    // shown.
                    Bundle b = Utils.jsonToBundle(jextra.toString());
                    builder.setExtras(b);
                } catch (JSONException e) {
                }
            }

        }

        if (jo.has("group")) {
            builder.setGroup(jo.optString("group"));
        }

        if (jo.has("lights")) {
            JSONObject light = jo.optJSONObject("lights");
            if (light != null) {
                String color = light.optString("color");
                int intArgb = 0;
                // optString gives "" for a missing color, which leaves the lights off.
                if (color.length() != 0) {
                    if (color.startsWith("#")) {
                        color = color.substring(1);
                    }
                    intArgb = android.graphics.Color.parseColor("#" + color);
                }
                // Missing on or off times read as 0.
                int onMs = light.optInt("on");
                int offMs = light.optInt("off");
                builder.setLights(intArgb, onMs, offMs);
            }
        }

        if (jo.has("number")) {
            builder.setNumber(jo.optInt("number"));
        }

        if (jo.has("ongoing")) {
            builder.setOngoing(jo.optBoolean("ongoing"));
        }

        if (jo.has("onlyAlertOnce")) {
            builder.setOnlyAlertOnce(jo.optBoolean("onlyAlertOnce"));
        }

        if (jo.has("priority")) {
            builder.setPriority(jo.optInt("priority", NotificationCompat.PRIORITY_DEFAULT));
        }

        if (jo.has("progress")) {
            JSONObject progress = jo.optJSONObject("progress");
            if (progress != null) {
                // A missing value reads as -1 and makes the bar indeterminate: {"max":50} gives
                // setProgress(50, -1, true), while {"value":20} shows 20 of 100.
                int value = progress.optInt("value", -1);
                int max = progress.optInt("max", 100);
                builder.setProgress(max, value, value < 0);
            }
        }

        if (jo.has("showWhen")) {
            builder.setShowWhen(jo.optBoolean("showWhen"));
        }

        if (jo.has("sortKey")) {
            builder.setSortKey(jo.optString("sortKey"));
        }

        if (jo.has("sound")) {
            Object s = jo.opt("sound");
            // true picks the default notification sound, false adds none, and any other value is
            // taken as a URI string.
            if (s instanceof Boolean) {
                if ((Boolean)s) {
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
            } else {
                builder.setSound(Uri.parse(jo.optString("sound")));
            }

        }

        if (jo.has("subText")) {
            builder.setSubText(jo.optString("subText"));
        }

        if (jo.has("usesChronometer")) {
            builder.setUsesChronometer(jo.optBoolean("usesChronometer"));
        }

        if (jo.has("vibrate")) {
            JSONArray ja = jo.optJSONArray("vibrate");
            if (ja != null) {
                long[] pattern = new long[ja.length()];
                for (int i=0; i<pattern.length; i++) {
                    // Entries that are not numbers read as 0 ms in the pattern.
                    pattern[i] = ja.optLong(i);
                }
                builder.setVibrate(pattern);
            }
        }

        if (jo.has("visibility")) {
            String vis = jo.optString("visibility");
            // Any other visibility string leaves the builder's default.
            if ("public".equals(vis)) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            } else if ("private".equals(vis)) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            } else if ("secret".equals(vis)) {
                builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
            }
        }

        if (jo.has("when")) {
            builder.setWhen(jo.optLong("when"));
        }

        PendingIntent pi = null;
        // A broadcast object, when given, makes a tap send a broadcast limited to this app's
        // package instead of opening an activity; action defaults to "notification" and
        // requestCode to 1.
        if (jo.has("broadcast")) {
            JSONObject jbc = jo.optJSONObject("broadcast");
            if (jbc != null) {
                String action = jbc.optString("action", "notification");
                int requestCode = jbc.optInt("requestCode", 1);

                Intent resultIntent = new Intent(action);
                resultIntent.setPackage(activity.getPackageName());

                pi = PendingIntent.getBroadcast(activity, requestCode, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            }
        }

        // Creates an explicit intent for an Activity in your app
        if (pi == null) {
            // The target defaults to the current activity. A bare name gets the package prefix, so
            // "Main" becomes "<package>.Main", and a name that cannot be loaded falls back to the
            // current activity's class.
            String className = jo.optString("activity", activity.getClass().getName());
            String dot = ".";
            if (className.indexOf('.') < 0) {
                className = activity.getPackageName() + dot + className;
            }
            Class cls = activity.getClass();
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
            Intent resultIntent = new Intent(activity, cls);
            // The fixed action and the notificationId extra travel with the intent to the activity
            // that opens.
            resultIntent.setAction("com.norteren.ab.notification");
            resultIntent.putExtra("notificationId", id);
            // An already running instance of the activity is brought to the front of its task
            // rather than stacked again.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // The PendingIntent to launch our activity if the user selects this
            // notification; the id as request code keeps each notification's own extras.
            pi = PendingIntent.getActivity(activity, id, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(pi);
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    @JavascriptInterface
    public void cancel(int id) {
        // Removes the notification that show posted under the same id; cancelAll below removes all
        // of this app's notifications.
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    @JavascriptInterface
    public void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
