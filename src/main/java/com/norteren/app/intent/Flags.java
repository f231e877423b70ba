/*
 * Builds an Intent flags bit mask from this object's fields, where each key starting with "FLAG_"
 * names an Intent constant. Keys without that prefix are ignored.
 */
package com.norteren.app.intent;

import android.content.Intent;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;

import java.util.Iterator;

public class Flags extends AppObject {

    public int getFlags(Scope scope) {
        int flags = 0;
        for (Iterator<String> keys = fields.keySet().iterator();
             keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("FLAG_")) {
                Object value = fields.get(key);
                // The value defaults to true. The lookup below runs even for an off flag, so an
                // unknown name throws either way.
                boolean isOn = evalToBoolean(value, true, scope);
                try {
                    // Look up the Intent constant with the same name as the key
                    int intFlag = Intent.class.getField(key).getInt(null);
                    // Example: FLAG_ACTIVITY_NEW_TASK on and FLAG_ACTIVITY_CLEAR_TOP off leave
                    // only the NEW_TASK bit.
                    if (isOn) flags |= intFlag;
                } catch (Throwable e) {
                    throw new AppError("Cannot get flag field value for key=" + key, key);
                }
            }
        }
        return flags;
    }
}
