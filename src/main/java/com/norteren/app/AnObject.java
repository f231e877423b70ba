/*
 * Builds a script object from the node's "fields" list of key/value pairs, evaluating each key to
 * a string and running values that are actions. For example, a pair with key "a" and value 1
 * yields {a: 1}. A key that evaluates to null stops with an error naming its position.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

import org.mozilla.javascript.Scriptable;

public class AnObject extends Action {

    protected Scriptable createObject(Scope scope) {
        return scope.newObject();
    }

    @Override
    public Object execute(Scope scope) {
        Scriptable theObject = createObject(scope);
        List props = (List) fields.get("fields");
        if (props != null) {
            int n = props.size();
            for (int i = 0; i < n; i++) {
                KeyValue kv = (KeyValue) props.get(i);
                String key = evalToString(kv.key, null, scope);
                if (key == null) throw new AppError("The key is null at position " + i);
                Object value = executeIfAction(kv.value, scope);
                theObject.put(key, theObject, easy.javaToJS(value));
            }
        }
        scope.putResult(theObject);
        return scope.result();
    }
}
