/*
 * Backs a named script global with a Java object. setup computes an initial value, may replace it
 * from storage, keeps it in the Easy global scope under a hidden key, and defines a script
 * property of the bare name whose getter and setter call back into this object. Every write goes
 * through setValue, which moves observation from the old value to the new one, writes to storage
 * when persist is true and notifies this object's observers. Changes inside an observed value
 * arrive in objectChanged and are persisted. Changes in storage arrive through a storage observer
 * and are read back without being written again.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.Persistable;
import com.norteren.ab.easy.Scope;

import java.util.HashSet;
import java.util.Iterator;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** Variable is an application object that stores some arbitrary value.
 *  It can be optionally persisted to storage and restored from
 *  there. Every Variable is also a global variable, therefore it can
 *  be accessed in Easy code by its name.
 */
public class Variable extends AppObject implements Observer {
    /**
     * name is both the script property name and the storage key, and the hidden keys derive from
     * it: name "count" gives "_var_count" for the value and "_Variable_count" for this object.
     */
    public String name;
    public Action init;
    /**
     * Only Boolean.TRUE turns persistence on; null and false both leave storage alone, apart from
     * removePersistedValue, which works independently.
     */
    public Boolean persist;
    public Boolean removePersistedValue;

    private String hiddenName() {return "_var_" + name;}

    private String hiddenSelfName() {return hiddenSelfName(name);}

    public static String hiddenSelfName(String name) {return "_Variable_" + name;}

    @Override
    public boolean alwaysSetup() {
        return true;
    }

    /**
     * If storage holds a String and the current value is Persistable, the value object is kept and
     * its state is rebuilt from that string. In every other case the stored object replaces the
     * value, so a null init result simply becomes the stored value.
     */
    private Object restoreValue(Object value) {
        Object stored = easy.storage.getJava(name);
        if (stored instanceof String && value instanceof Persistable) {
            ((Persistable)value).restoreFromString((String)stored);
        } else {
            value = stored;
        }
        if (debug != null) debug("Restored persisted value, name=" + name);
        return value;
    }

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        Object value = null;
        // init runs first so that a Persistable it returns can be filled in place by restoreValue
        // below.
        if (init != null) {
            Scope scope = makeNewScope();
            value = executeIfAction(init, scope);
        }
        // Deletion happens before the has(name) check, so a true result makes this setup start
        // from the init value.
        if (removePersistedValue != null) {
            Scope scope = makeNewScope();
            boolean theRemove = evalToBoolean(removePersistedValue, false, scope);
            if (theRemove) {
                easy.storage.delete(name);
            }
        }
        if (persist != null && persist) {
            if (easy.storage.has(name)) {
                value = restoreValue(value);
            } else if (debug != null) {
                debug("No persisted value for name=" + name);
            }
            // The initial value is observed here directly, not through setValue; setValue
            // unobserves it later when it is replaced.
            if (value instanceof Observable) {
                ((Observable) value).observe(this, makeNewScope());
            }
            // Storage changes are read back with doPersist false, so the value just read is not
            // written straight back to storage; observers are still notified.
            easy.storage.observe(name, new Observer() {
                @Override
                public void objectChanged(Object obj) {
                    Object value = getValue();
                    value = restoreValue(value);
                    setValue(value, false);
                }
            });
        }
        Scope global = easy.getGlobal();
        global.put(hiddenSelfName(), this);
        global.put(hiddenName(), value);
        if (debug != null) debug("name=" + name + ", initial value=" + value);
        // The property is defined on the Rhino global object with attributes 0, so it is writable,
        // enumerable and deletable. Rhino calls getter and setter on this object, passing the
        // scriptable as the first argument.
        ScriptableObject obj = (ScriptableObject)global.toScriptable();
        Class cls = this.getClass();
        try {
            obj.defineProperty(name, this,
                               cls.getMethod("getter", Scriptable.class),
                               cls.getMethod("setter", Scriptable.class, Object.class), 0);
        } catch (Throwable ex) {
            // Any lookup or definition failure surfaces as an AppError carrying the original
            // exception text.
            throw new AppError("Internal error: " + ex.toString());
        }
    }

    // These methods are looked up by name when defining the global
    // property. Do not rename them!
    public Object getter(Scriptable obj) {
        return getValue();
    }

    public void setter(Scriptable obj, Object v) {
        setValue(v);
    }

    public Object getValue() {
        Scope global = easy.getGlobal();
        Object value = global.get(hiddenName());
        if (debug != null) debug("get value, name=" + name + ", value=" + value);
        return value;
    }

    public void setValue(Object v) {
        setValue(v, true);
    }

    /**
     * The old value is unobserved before the new one is stored, persisted and announced. Setting
     * the same Observable again unobserves it and then observes it again.
     */
    public void setValue(Object v, boolean doPersist) {
        // A Java object from script is kept unwrapped, so it is observed and persisted itself.
        if (v instanceof NativeJavaObject) v = ((NativeJavaObject) v).unwrap();
        Scope global = easy.getGlobal();
        Object oldValue = global.get(hiddenName());
        if (oldValue instanceof Observable) {
            ((Observable)oldValue).unobserve(this, makeNewScope());
        }
        global.put(hiddenName(), v);
        if (v instanceof Observable) {
            ((Observable)v).observe(this, makeNewScope());
        }
        if (debug != null) debug("set value, name=" + name + ", value=" + v + ", old value=" + oldValue);
        // Writing needs both doPersist and persist set to Boolean.TRUE.
        if (doPersist && persist != null && persist)
            persistValue();
        notifyObservers();
    }

    @Override
    protected boolean needToObserveChildren() {
        return true;
    }

    @Override
    protected boolean needToSaveObservers() {
        return true;
    }

    @Override
    public Iterator<Observable> getObservableChildren() {
        // Returns at most one child: the current value, unwrapped from NativeJavaObject, when it
        // is Observable; otherwise the iterator is empty.
        HashSet<Observable> children = new HashSet<Observable>();
        Scope global = easy.getGlobal();
        Object child = global.get(hiddenName());
        if (child instanceof NativeJavaObject)
            child = ((NativeJavaObject)child).unwrap();
        if (child instanceof Observable)
            children.add((Observable)child);
        return children.iterator();
    }

    /**
     * Persistable values are written as their string form, which is the String case that
     * restoreValue expects; other values go to storage as they are.
     */
    private void persistValue() {
        Scope global = easy.getGlobal();
        Object o = global.get(hiddenName());
        if (o instanceof Persistable) {
            o = ((Persistable)o).persistToString();
        }
        easy.storage.set(name, o);
        if (debug != null) debug("Persisted " + name + ", value=" + o);
    }

    @Override
    public void objectChanged(Object obj) {
        if (persist != null && persist) {
            persistValue();
        }
    }
}
