/*
 * Evaluates value and stores its string form as the result. Byte arrays are decoded with the
 * platform default charset, and null becomes the text "null".
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class ToString extends Action {

    public Object value;

    public Object execute(Scope scope) {
        Object obj = executeIfAction(value, scope);
        if (obj instanceof byte[]) obj = new String((byte[])obj);
        String str = obj != null ? obj.toString() : "null";
        scope.putResult(str);
        return str;
    }
}
