/*
 * Wraps a Rhino NativeObject as a variable scope for scripts. The first Scope made while Easy has
 * no global becomes a new global object. Later ones are plain objects created from the global, and
 * a child scope links to its parent through the prototype, so names not defined locally are read
 * from the parent. Scripts are evaluated against the wrapped object, and their value is kept under
 * the key "result" for the result helpers.
 */
package com.norteren.ab.easy;

import android.util.Log;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Scope {
    private final NativeObject data;
    private final Easy easy;

    public TheContext cx() {
        return TheContext.cx();
    }

    public Scope(Easy easy) {
        this.easy = easy;
        // This relies on Easy returning null from getGlobal until the global exists; otherwise
        // this scope is a child object of that global.
        Scope global = easy.getGlobal();
        if (global == null) {
            Log.i("Scope", "Create new global!");
            data = (NativeObject) cx().newGlobal();
        }
        else data = global.newObject();
    }

    public Scope(Easy easy, Scriptable parent) {
        this.easy = easy;
        data = easy.getGlobal().newObject();
        // The parent is linked as the prototype rather than the parent scope, so names not defined
        // here are read from it.
        data.setPrototype(parent);
    }

    public Scope(Easy easy, Scope parent) {
        this.easy = easy;
        data = easy.getGlobal().newObject();
        data.setPrototype(parent.data);
    }

    public Scriptable toScriptable() { return data; }

    public Object get(String name) {
        return ScriptableObject.getProperty(data, name);
    }

    public void put(String name, Object value) {
        ScriptableObject.putProperty(data, name, value);
    }

    public NativeObject newObject() {
        NativeObject object = (NativeObject) cx().newObject(data);
        // The parent scope is set explicitly to this scope's object, so the new object resolves
        // free names through it.
        object.setParentScope(data);
        return object;
    }

    public NativeArray newArray() {
        return (NativeArray) cx().newArray(data, 0);
    }

    public Object evaluate(String text, String source) {
        // Error line numbers start at 1 within source, and no security domain is passed.
        Object result = cx().evaluateString(data, text, source, 1, null);
        // The value is stored under "result" and read back from there, so result() and
        // booleanResult() see the latest evaluation.
        data.put(RESULT, data, result);
        return data.get(RESULT, data);
    }

    public boolean has(String name) {
        return data.has(name, data);
    }

    public static final String RESULT = "result";
    public void putResult(Object value) {
        put(RESULT, value);
    }

    public Object result() {
        return get(RESULT);
    }

    public boolean booleanResult() {
        return TheContext.toBoolean(result());
    }

    public void removeResult() { data.delete(RESULT); }

    public void copyFrom(Scope scope) {
        Scriptable src = scope.data;
        Object[] ids = src.getIds();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                String key = ids[i].toString();
                // Only own ids are copied, shallowly: values are shared, not cloned, and keys
                // already present here are overwritten.
                Object value = src.get(key, src);
                data.put(key, data, value);
            }
        }
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        Scriptable cur = data;
        // Walks getParentScope links until null, listing the string keys at each level; integer
        // keys are left out and string values are quoted.
        while (cur != null) {
            sb.append("** Type: " + cur.getClass().getName() +
                    ", className=" + cur.getClassName() +
                    ", standard=" + (cur == cx().getStandardScope()) +
                    ", global=" + (cur == easy.getGlobal().data) +
                    "\n");
            Object keys[] = cur.getIds();
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                if (key instanceof String) {
                    String name = (String) key;
                    Object value = cur.get(name, cur);
                    sb.append(name + ": ");
                    if (value instanceof String) sb.append("'" + value + "'");
                    else sb.append("" + value);
                    sb.append("\n");
                }
            }
            sb.append("Parent:\n");
            cur = cur.getParentScope();
        }
        return sb.toString();
    }
}
