/*
 * Builds a script array from items, running any Action item in the current scope and storing its
 * result at the same index; a null items list yields an empty array.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

import org.mozilla.javascript.Scriptable;

public class Array extends Action {
    
    public List items;
    
    @Override
    public Object execute(Scope scope) {
        Scriptable array = easy.newArray();
        if (items != null) {
            int n = items.size();
            for (int i = 0; i < n; i++) {
                Object value = items.get(i);
                value = executeIfAction(value, scope);
                array.put(i, array, value);
            }
        }
        scope.putResult(array);
        return array;
    }

}
