/*
 * Keeps string-keyed values in a HashMap and exposes them to Rhino scripts as a Scriptable, so
 * scripts and Java code read and write the same entries. Integer indexes become string keys. Each
 * put, clear or two-argument remove tells every registered Observer that the map changed.
 * Observers are also handed down to values that are themselves Observable, so a change inside
 * nested values reaches the same observers, and a value leaving the map is first detached from
 * them. The map can be written to JSON text and refilled from it through Rhino's JSON support,
 * using the global scope of the Easy instance.
 */
package com.norteren.ab.easy;

import android.util.Log;

import androidx.annotation.Nullable;

import com.norteren.app.AppObject;
import com.norteren.app.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/** A map that can be used as Rhino scope, supports Observable */
public class MapObject extends HashMap<String, Object> implements Scriptable, Observable, Persistable {

    /**
     * The scope becomes the Rhino parent scope and is the scope passed to nested values when
     * observers are handed down to them.
     */
    public MapObject(Scope scope, Easy easy) {
        this.easy = easy;
        this.defaultScope = scope;
    }

    public MapObject(Map<String, Object> m, Scope scope, Easy easy) {
        super(m);
        this.easy = easy;
        this.defaultScope = scope;
    }

    private final Easy easy;
    private final Scope defaultScope;
    /**
     * Created by the first observe call and null until then, so every use checks for null first.
     */
    private Set<Observer> observers;
    /**
     * When set, puts and observer traffic are traced to this Debug, with debugSrc as the reported
     * source.
     */
    private Debug debug;
    private AppObject debugSrc;

    public void setDebug(Debug debug, AppObject src) {
        this.debug = debug;
        this.debugSrc = src;
    }

    public String getClassName() {
        return "MapObject";
    }

    @Override
    public Object get(String s, Scriptable scriptable) {
        return get(s);
    }

    @Override
    public Object get(int i, Scriptable scriptable) {
        // Index 3 reads key "3", so index access and string access share the same entries.
        return get("" + i);
    }

    @Override
    public boolean has(String s, Scriptable scriptable) {
        return containsKey(s);
    }

    @Override
    public boolean has(int i, Scriptable scriptable) {
        return containsKey("" + i);
    }

    @Nullable
    @Override
    public Object put(String index, Object value) {
        if (value instanceof NativeJavaObject)
        	// store the wrapped Java object rather than its wrapper
        	value = ((NativeJavaObject)value).unwrap();
        // The previous value loses this map's observers before it is replaced, so it stops
        // reporting changes as part of this map.
        Object old = super.get(index);
        if (old != null) removeObservers(old);
        if (debug != null)
            debug.out(debugSrc, "Set " + index + ", old value: " + old + ", new value: " + value);
        Object ret;
        ret = super.put(index, value);
        // Observers are handed to the new value only after it is stored, and notification follows
        // every put, even when the value is unchanged.
        addObservers(value);
        notifyObservers();
        return ret;
    }

    @Override
    public void clear() {
        // The values leave the map, so they are detached from its observers first.
        for (Object value : values()) removeObservers(value);
        super.clear();
        notifyObservers();
    }

    @Override
    public boolean remove(@Nullable Object key, @Nullable Object value) {
        // The value passed in is detached even when it doesn't match the stored one, and observers
        // are notified whether or not an entry was removed.
        removeObservers(value);
        boolean ret = super.remove(key, value);
        notifyObservers();
        return ret;
    }

    @Override
    public void put(String s, Scriptable scriptable, Object o) {
        put(s, o);
    }

    @Override
    public void put(int i, Scriptable scriptable, Object o) {
        put("" + i, o);
    }

    @Override
    public void delete(String s) {
        // The two-argument remove detaches the value from the observers and notifies them.
        remove(s, get(s));
    }

    @Override
    public void delete(int i) {
        delete("" + i);
    }

    @Override
    public Scriptable getPrototype() {
        // With no prototype, property lookups see only the map's own keys.
        return null;
    }

    @Override
    public void setPrototype(Scriptable scriptable) {

    }

    @Override
    public Scriptable getParentScope() {
        Log.i("MapObject", "getParentScope called");
        // This always returns the scope given at construction; setParentScope only logs and leaves
        // it unchanged.
        return defaultScope.toScriptable();
    }

    @Override
    public void setParentScope(Scriptable scriptable) {
        Log.i("MapObject", "setParentScope called, scriptable=" + scriptable);
    }

    @Override
    public Object[] getIds() {
        return keySet().toArray();
    }

    @Override
    public Object getDefaultValue(Class<?> aClass) {
        return null;
    }

    @Override
    public boolean hasInstance(Scriptable scriptable) {
        // True for any MapObject argument; no prototype chain is consulted.
        return scriptable instanceof MapObject;
    }

    /**
     * Registers the observer here and passes it, with the caller's scope, to every Observable
     * value, so nested values report their own changes to it. Values added later receive it
     * through addObservers with defaultScope instead.
     */
    @Override
    public synchronized void observe(Observer observer, Scope scope) {
        if (observers == null) observers = new HashSet<>();
        observers.add(observer);
        Iterator<Object> values = values().iterator();
        if (debug != null)
            debug.out(debugSrc, "Adding an observer, have " + values().size() + " values");
        while (values.hasNext()) {
            Object v = values.next();
            if (v instanceof Observable) {
                ((Observable) v).observe(observer, scope);
            }
        }
    }

    /**
     * Mirrors observe: drops the observer here and from every Observable value, even if it was
     * never registered here.
     */
    @Override
    public synchronized void unobserve(Observer observer, Scope scope) {
        if (observers != null) {
            observers.remove(observer);
        }
        Iterator<Object> values = values().iterator();
        while (values.hasNext()) {
            Object v = values.next();
            if (v instanceof Observable) {
                ((Observable) v).unobserve(observer, scope);
            }
        }
    }

    /**
     * Hands every current observer to the value when it is Observable, using defaultScope; if
     * there are no observers yet, nothing is attached.
     */
    private void addObservers(Object value) {
        if (observers != null && observers.size() != 0) {
            if (value instanceof Observable) {
                Observable ov = (Observable) value;
                Iterator<Observer> iter = observers.iterator();
                while (iter.hasNext()) ov.observe(iter.next(), defaultScope);
            }
            else {
                if (debug != null)
                    debug.out(debugSrc, "The value is not observable, type=" + AppObject.typeOf(value));
            }
        }
        else {
            if (debug != null)
                debug.out(debugSrc, "No observers to pass to a new value");
        }
    }

    private void removeObservers(Object value) {
        if (value instanceof Observable && observers != null) {
            Observable ov = (Observable) value;
            Iterator<Observer> iter = observers.iterator();
            while (iter.hasNext()) ov.unobserve(iter.next(), defaultScope);
        }
    }

    private synchronized void notifyObservers() {
        if (observers != null) {
            if (debug != null)
                debug.out(debugSrc, "Notifying " + observers.size() + " observers");
            // The set is copied first, so an observer that calls observe or unobserve from
            // objectChanged doesn't change the set during iteration; the lock is reentrant, so
            // such calls from the same thread go through.
            Object[] items = observers.toArray();
            for (int i = 0; i < items.length; i++) {
                ((Observer) items[i]).objectChanged(this);
            }
        }
        else {
            if (debug != null)
                debug.out(debugSrc, "No observers to notify");
        }
    }

    @Override
    public String persistToString() {
        // No replacer and no indentation are passed, so the output is compact JSON of the map's
        // entries.
        return NativeJSON.stringify(easy.cx(), easy.getGlobal().toScriptable(), this, null, null).toString();
    }

    @Override
    public void restoreFromString(String data) {
        // The reviver returns args[1], the value for each key, unchanged, so the parsed structure
        // matches plain JSON parsing.
        Scriptable object = (Scriptable) NativeJSON.parse(easy.cx(), easy.getGlobal().toScriptable(), data, new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return args[1];
            }
        });
        // Each parsed key is stored through put, which detaches the old value, attaches observers
        // and notifies once per key. Keys already in the map but absent from data stay. Integer
        // ids are read with the index getter and stored under their string form.
        Object[] ids = object.getIds();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                String key = ids[i].toString();
                Object value = ids[i] instanceof Integer ? object.get((Integer) ids[i], object) : object.get(key, object);
                put(key, value);
            }
        }
    }
}
