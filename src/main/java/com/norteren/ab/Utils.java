/*
 * Static helpers that find the Activity behind a Context by unwrapping ContextWrappers, and turn a
 * JSON object string into a Bundle, recursing into nested objects.
 */
package com.norteren.ab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The Activity that the context is or wraps, else null.
     */
    public static Activity toActivity(Context context) {
        // Each pass peels one wrapper; a base that is not a ContextWrapper ends the loop and gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A Bundle of the JSON object's values: strings, numbers, booleans, and nested objects as
     * Bundles.
     */
    public static Bundle jsonToBundle(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON null is dropped, and arrays and other values are stored as their JSON text.
            Object value = jo.get(key);
            // Integer and Long are tested before Number, so 3 stays an int, 3000000000 a long, and
            // 1.5 becomes a double.
            if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof JSONObject) bundle.putBundle(key, jsonToBundle(value.toString()));
            else if (value != JSONObject.NULL) bundle.putString(key, value.toString());
        }
        return bundle;
    }
}
