/*
 * Finds one view under a root by id and passes a property name and a value to that view's
 * easy-view wrapper through its populate method. The view may be given as a resource reference, a
 * string reference or a numeric id. Views that are missing or have no wrapper are skipped, with
 * only a debug message.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;

/**
 * View and property are mandatory, the value is evaluated
 * in scope contents of which may depend on view and property.
 */
public class PopulateInstruction extends AppObject {
    public Object view, property;
    public com.norteren.app.Action value;

    public void populate(View root, Scope scope) {
        Object theView = executeIfAction(view, scope);
        String ref = null;
        int intRef = 0;
        if (theView instanceof ResourceReferenceProvider) {
            ref = ((ResourceReferenceProvider)theView).getReference();
        } else if (theView instanceof String) {
            ref = theView.toString();
        } else if (theView instanceof Number) {
            intRef = ((Number)theView).intValue();
        }
        // Both reference forms become an int id through getIntRef; an unresolved reference or a
        // zero number throws.
        if (ref != null)
            intRef = easy.getIntRef(ref, "id");
        if (intRef == 0)
            throw new AppError("Invalid view id: " + theView, "view");
        View v = root.findViewById(intRef);
        if (v != null) {
            com.norteren.app.View ev = com.norteren.app.View.getEasyView(v);
            if (ev != null) {
                // property and value are evaluated only after the view and its wrapper have been
                // found.
                String prop = evalToString(property, null, scope);
                if (prop == null || prop.length() == 0)
                    throw new AppError("The property value is null or empty", "property");
                Object val = executeIfAction(value, scope);
                if (debug != null) {
                    debug("Populating view=" + view + ", property=" + prop + ", value="+val);
                }
                ev.populate(v, prop, val, scope);
            } else {
                if (debug != null)
                    debug("View is not an easy view");
            }
        } else {
            if (debug != null)
                debug("View not found for ref=" + ref);
        }
    }
}
