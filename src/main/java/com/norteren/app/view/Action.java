/*
 * Base for actions that work on one Android view: getView resolves the view property into a View
 * from the activity, and subclasses call it from their execute.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.app.ResourceReference;

import org.mozilla.javascript.NativeJavaObject;

/**
 * Subclasses need to override execute(Scope)
 */
public abstract class Action extends com.norteren.app.Action {
    public Object view;

    /**
     * Evaluates and processes "view" property.
     */
    public View getView(Scope scope) {
        Object v = view;
        View outView = null;
        // A nested action is run first, and its scope result is then resolved like a literal
        // value.
        if (v instanceof com.norteren.app.Action) {
            easy.execute((com.norteren.app.Action)v, scope);
            v = scope.result();
        }
        if (v instanceof NativeJavaObject) {
            v = ((NativeJavaObject)v).unwrap();
        }
        // Resource references, strings and numbers are looked up in the activity; a View is used
        // as is.
        if (v instanceof ResourceReferenceProvider) {
            String ref = ((ResourceReferenceProvider)v).getReference();
            int intRef = easy.getIntRef(ref,"id");
            if (intRef == 0)
                throw new AppError("Invalid reference: " + ref);
            outView = easy.activity.findViewById(intRef);
        } else if (v instanceof String) {
            String s = v.toString();
            // Strings starting with @ are reduced to a name by ResourceReference; a null name
            // leaves outView null.
            if (s.startsWith("@"))
                s = ResourceReference.getName(s);
            if (s != null)
                outView = easy.activity.findViewByName(s);
        } else if (v instanceof Number) {
            int id = ((Number)v).intValue();
            outView = easy.activity.findViewById(id);
        } else if (v instanceof View) {
            outView = (View)v;
        }
        // Any unmatched type, and any lookup that found nothing, ends in this error.
        if (outView == null)
            throw new AppError("View not found, view type =" + typeOf(v), "view");
        return outView;
    }
}
