/*
 * Turns a node's fields into intent extras, choosing the putExtra overload by the type of the
 * evaluated value.
 */
package com.norteren.app.intent;

import android.content.Intent;
import android.os.Parcelable;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;

import java.util.Iterator;

public class Extras extends AppObject {

    /**
     * Each field, evaluated in the scope, becomes an extra of the same name. Keys starting with
     * "_" (such as "_type") and values that evaluate to null are skipped.
     */
    public void fillExtras(Intent intent, Scope scope) {
        for (Iterator<String> keys = fields.keySet().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("_")) continue;
            Object value = executeIfAction(fields.get(key), scope);
            // Integer and Long are tested before Number so their types survive; other numbers go
            // in as doubles, Parcelables as they are, and anything else as its toString text, e.g.
            // a field 5 gives an int extra and 2.5 a double extra.
            if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Number) intent.putExtra(key, ((Number) value).doubleValue());
            else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
            else if (value != null) intent.putExtra(key, value.toString());
        }
    }
}
