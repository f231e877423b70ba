/*
 * Persists named script values in SharedPreferences as JSON text and keeps a cache of parsed
 * values for this instance. Each value is stored as the "value" member of a JSON object, so a
 * single key can hold numbers, strings, booleans, arrays or objects. Reads go through getJava,
 * which fills the cache from the preferences on a miss. Writes go through set and save, which turn
 * Rhino arrays and objects into org.json trees. As a preference listener, the instance drops and
 * re-reads the cache entry for each changed key, then hands the new value to that key's observers.
 */
package com.norteren.ab.easy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.json.JsonParser;

public class Storage implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;
    private String spName;
    private HashMap<String,Set<Observer>> observers = new HashMap<>();
    /**
     * A key may map to null after a lookup found nothing, and that still counts as cached: the
     * preferences are not read again until a change event removes the entry.
     */
    private HashMap<String,Object> data = new HashMap<>();
    private Easy easy;

    Storage(Context context, String spName, Easy easy) {
        this.context = context;
        this.easy = easy;
        this.spName = spName;
        sp().registerOnSharedPreferenceChangeListener(this);
    }

    private SharedPreferences sp() {
        // The preferences are fetched on every call. With MODE_MULTI_PROCESS, getSharedPreferences
        // lets the platform check the file on disk for changes made by another process.
        return context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Recursively turns an org.json object into a script object made by easy. Nested objects and
     * arrays are converted the same way, and other values are put in as they are.
     */
    private Scriptable toScriptable(JSONObject jo) throws JSONException {
        Scriptable object = easy.newObject();
        Iterator<String> iter = jo.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = jo.get(key);
            if (value instanceof JSONObject) value = toScriptable((JSONObject) value);
            else if (value instanceof JSONArray) value = toScriptable((JSONArray) value);
            object.put(key, object, value);
        }
        return object;
    }

    /**
     * Array counterpart: element i becomes index i of a new script array, with nested containers
     * converted first.
     */
    private Scriptable toScriptable(JSONArray ja) throws JSONException {
        Scriptable array = easy.newArray();
        int len = ja.length();
        for (int i = 0; i < len; i++) {
            Object value = ja.get(i);
            if (value instanceof JSONObject) value = toScriptable((JSONObject) value);
            else if (value instanceof JSONArray) value = toScriptable((JSONArray) value);
            array.put(i, array, value);
        }
        return array;
    }

    /**
     * Returns the "value" member of the parsed wrapper, or null when nothing was stored. A parse
     * failure is logged, not thrown. Example: the text {"value":[1,2]} yields the script array
     * [1,2].
     */
    private Object parse(String json) {
        Object result = null;
        Log.i("Storage", "parsing " + json);
        if (json != null) {
            try {
                Scriptable data = (Scriptable) easy.parseJson(json);
                result = data.get("value", data);
            } catch (JsonParser.ParseException ex) {
                Log.e("Storage", "Cannot parse saved data", ex);
            }
        }
        return result;
    }

    /**
     * NativeArray becomes a JSONArray element by element, any other Scriptable becomes a
     * JSONObject keyed by its ids, and everything else passes through unchanged. The NativeArray
     * test must come first: a NativeArray is also a Scriptable and would otherwise be stored as an
     * object with keys "0", "1" and so on.
     */
    private Object toJsonData(Object obj) throws JSONException {
        Object result;
        Log.i("Storage", "class=" + (obj == null ? "null" : obj.getClass().getName()));
        if (obj instanceof NativeArray) {
            NativeArray array = (NativeArray) obj;
            JSONArray jsonArray = new JSONArray();
            result = jsonArray;
            int n = (int) array.getLength();
            for (int i = 0; i < n; i++)
                jsonArray.put(toJsonData(array.get(i)));
        } else if (obj instanceof Scriptable) {
            Scriptable object = (Scriptable) obj;
            JSONObject jo = new JSONObject();
            Object[] ids = object.getIds();
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String key = ids[i].toString();
                    // Integer ids are indexes and must be read with the index overload of get,
                    // while the JSON key is still their string form, so index 2 becomes key "2".
                    Object value = ids[i] instanceof Integer ? object.get((Integer) ids[i], object) : object.get(key, object);
                    jo.put(key, toJsonData(value));
                }
            }
            result = jo;
        } else result = obj;
        return result;
    }

    /**
     * A JSON object is needed at the top level, so the value is wrapped, for example 5 becomes
     * {"value":5}.
     */
    private String stringify(Object obj) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("value", toJsonData(obj));
            String json = jo.toString();
            Log.i("Storage", "saving json: " + json);
            return json;
        } catch (JSONException ex) {
            // JSON errors become an unchecked Error, which reaches the caller of set or save.
            throw new Error(ex);
        }
    }

    public Object getJava(String name) {
        Object value;
        if (data.containsKey(name)) value = data.get(name);
        else {
            value = parse(sp().getString(name, null));
            data.put(name, value);
        }
        Log.i("Storage", "get " + name + ": " + value);
        return value;
    }

    public Object get(String name) {
        return easy.javaToJS(getJava(name));
    }

    public void set(String name, Object value) {
        Log.i("Storage", "set " + name + ": " + value);
        // The value is cached as given. When the stored text differs, the write raises a change
        // event whose handler replaces this entry with a value parsed back from the JSON.
        data.put(name, value);
        save(name);
    }

    public boolean has(String name) {
        // A key is present when the stored preferences hold it; the cache may hold null for a
        // missing or deleted key.
        return sp().contains(name);
    }

    public void delete(String name) {
        // If the key existed, the removal raises a change event that caches null for it and passes
        // null to its observers.
        data.remove(name);
        sp().edit().remove(name).apply();
    }

    public void save() {
        // The keys are copied first: on the main thread the change listener replaces cache entries
        // while save runs.
        for (Iterator<String> iter = new HashSet<String>(data.keySet()).iterator(); iter.hasNext(); ) {
            String key = iter.next();
            save(key);
        }
    }

    public void save(String name) {
        Object value = data.get(name);
        // A wrapped Java object is unwrapped so toJsonData sees the plain value and not a
        // Scriptable wrapper, which it would store as an object of its ids.
        if (value instanceof NativeJavaObject) value = ((NativeJavaObject) value).unwrap();
        sp().edit().putString(name, stringify(value)).apply();
    }

    public void observe(String name, Observer observer) {
        Set<Observer> set = observers.get(name);
        if (set == null) {
            set = new HashSet<Observer>();
            observers.put(name, set);
        }
        set.add(observer);
    }

    public void unobserve(String name, Observer observer) {
        Set<Observer> set = observers.get(name);
        if (set != null) set.remove(observer);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        data.remove(key);
        Object value = getJava(key);
        Set<Observer> set = observers.get(key);
        if (set != null) for (Iterator<Observer> iter = set.iterator(); iter.hasNext(); ) {
            iter.next().objectChanged(value);
        }
    }
}
