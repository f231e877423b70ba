/*
 * Gives scripts an object whose properties survive restarts. The values live in a JSONObject that
 * the constructor loads from persist.json in the app's files directory, and every put or delete
 * rewrites the whole file. Script objects being stored are converted recursively to JSONObjects,
 * and stored objects or arrays are parsed back into script values when read. File read and write
 * failures are logged through Easy and don't throw, so a bad file leaves an empty store.
 */
package com.norteren.ab.easy;

import android.content.Context;
import android.content.res.Resources;

import com.norteren.ab.IOUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

public class Persist implements Scriptable {

    Persist(Easy easy, Context context) {
        this.easy = easy;
        this.context = context;
        resources = context.getResources();
        packageName = context.getPackageName();
        dataFile = new File(context.getFilesDir(), "persist.json");
        if (dataFile.isFile()) {
            try {
                // A missing, unreadable or malformed file leaves data null here, and it becomes an
                // empty object below.
                String json = IOUtils.readFileToString(dataFile.toString());
                data = new JSONObject(json);
            } catch (Throwable ex) {
                this.easy.log("Persist error (init): " + ex.toString(), "Persist.java", 1);
            }
        }
        if (data == null) {
            data = new JSONObject();
        }
    }

    private JSONObject data = null;
    private Scriptable parentScope, prototype;
    private final Easy easy;
    private final Context context;
    private final Resources resources;
    private final String packageName;
    private final File dataFile;

    private void saveDataFile() {
        try {
            // The whole store is rewritten each time; an error is only logged, so the in-memory
            // data and the file can differ after a failed write.
            IOUtils.writeStringToFile(dataFile.toString(), data.toString());
        } catch (Throwable ex) {
            easy.log("Persist error (saveDataFile): " + ex.toString(), "Persist.java", 1);
        }
    }

    /**
     * Every Scriptable becomes a JSONObject, arrays included: ["a", "b"] is stored as
     * {"0":"a","1":"b"}, because integer ids are read with the index getter and keyed by their
     * string form.
     */
    private Object convertScriptable(Scriptable so) {
        JSONObject jo = new JSONObject();
        Object[] ids = so.getIds();
        for (int i = 0; i < ids.length; i++) {
            String name = ids[i].toString();
            Object value = ids[i] instanceof Integer ? so.get((Integer) ids[i], so) : so.get(name, so);
            save(jo, name, value);
        }
        return jo;
    }

    private Object convert(Object value) {
        return (value instanceof Scriptable) ? convertScriptable((Scriptable) value) : value;
    }

    private void save(JSONObject jo, String name, Object value) {
        // Undefined values are skipped, so putting undefined leaves any earlier value for that
        // name in place.
        if (value instanceof Undefined) return;
        Object o = convert(value);
        try {
            // A JSONException from put is logged, and the name keeps its previous value.
            jo.put(name, o);
        } catch (JSONException ex) {
            easy.log("Persist error (save): " + ex.toString(), "Persist.java", 1);
        }
    }

    @Override
    public String getClassName() {
        return "Persist";
    }

    @Override
    public Object get(String name, Scriptable start) {
        // A missing key gives null; objects and arrays come back as script values.
        Object value = data.opt(name);
        if (value instanceof JSONObject || value instanceof JSONArray) {
            try {
                // Nested values are re-parsed from their JSON text, so each read gives a fresh
                // script object; changing that object doesn't change the store until it is put
                // again.
                value = easy.parseJson(value.toString());
            } catch (JsonParser.ParseException ex) {
                throw new RuntimeException(ex);
            }
        }
        return value;
    }

    @Override
    public Object get(int index, Scriptable start) {
        return get("" + index, start);
    }

    @Override
    public boolean has(String name, Scriptable start) {
        return data.has(name);
    }

    @Override
    public boolean has(int index, Scriptable start) {
        return data.has("" + index);
    }

    @Override
    public void put(String name, Scriptable start, Object value) {
        save(data, name, value);
        saveDataFile();
    }

    @Override
    public void put(int index, Scriptable start, Object value) {
        put("" + index, start, value);
    }

    @Override
    public void delete(String name) {
        data.remove(name);
        saveDataFile();
    }

    @Override
    public void delete(int index) {
        delete("" + index);
    }

    @Override
    public Scriptable getPrototype() {
        // Prototype and parent scope are only held for Rhino; get and has never consult them.
        return prototype;
    }

    @Override
    public void setPrototype(Scriptable prototype) {
        this.prototype = prototype;
    }

    @Override
    public Scriptable getParentScope() {
        return parentScope;
    }

    @Override
    public void setParentScope(Scriptable parentScope) {
        this.parentScope = parentScope;
    }

    @Override
    public Object[] getIds() {
        JSONArray arr = data.names();
        // names() gives null for an empty object
        if (arr == null) return new String[0];
        int size = arr.length();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = arr.optString(i);
        }
        return names;
    }

    @Override
    public Object getDefaultValue(Class<?> aClass) {
        return null;
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        return instance instanceof Persist;
    }
}
