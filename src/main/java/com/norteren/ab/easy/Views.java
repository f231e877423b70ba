/*
 * Exposes the activity's views to scripts as an object whose property names are view id resource
 * names. A string property is resolved through the resources to an id in the app's package and
 * then found with findViewById. A numeric property is used directly as the view id. No ids are
 * listed for enumeration.
 */
package com.norteren.ab.easy;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import org.mozilla.javascript.Scriptable;

public class Views implements Scriptable {

    private static final Object[] emptyArray = new Object[0];
    private final Activity activity;
    private final String packageName;
    private final Resources resources;
    private final Easy easy;
    private Scriptable prototype;
    private Scriptable parentScope;

    Views(Easy easy, Activity activity) {
        this.easy = easy;
        this.activity = activity;
        this.resources = activity.getResources();
        this.packageName = activity.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no id resource has this name, which is why callers test id > 0.
     */
    private int toId(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }

    @Override
    public String getClassName() {
        return "Views";
    }

    /**
     * Example: views.okButton looks up the id resource "okButton". The result is null both when
     * the name has no id and when the current layout holds no such view, and the log line tells
     * the two cases apart.
     */
    @Override
    public Object get(String name, Scriptable scope) {
        View view = null;
        int id = toId(name);
        if (id > 0) {
            view = activity.findViewById(id);
            if (view == null) Log.i("Easy.Views", "No view for name " + name);
            else Log.i("Easy.Views", "view found: " + name);
        }
        else Log.i("Easy.Views", "No id for name " + name);
        return view;
    }

    /**
     * The cast holds because get returns a View or null.
     */
    public View getView(String ref) {
        return (View) get(ref, this);
    }

    @Override
    public Object get(int id, Scriptable scope) {
        return activity.findViewById(id);
    }

    @Override
    public boolean has(String name, Scriptable scope) {
        int id = toId(name);
        return id > 0 && activity.findViewById(id) != null;
    }

    @Override
    public boolean has(int id, Scriptable scope) {
        return activity.findViewById(id) != null;
    }

    @Override
    public void put(String name, Scriptable scope, Object value) {

    }

    @Override
    public void put(int id, Scriptable scope, Object value) {

    }

    @Override
    public void delete(String name) {

    }

    @Override
    public void delete(int id) {

    }

    @Override
    public Scriptable getPrototype() {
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
        return emptyArray;
    }

    @Override
    public Object getDefaultValue(Class<?> aClass) {
        return null;
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        // Any Views instance counts, whichever activity it wraps.
        return instance instanceof Views;
    }

}
