/*
 * Hands out the call's arguments one per execution. A counter kept in the scope under "_argIndex_"
 * advances each time, so with arguments [a, b] three Arguments bind a, then b, then null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Argument extends Action {
    
    public String name;

    private static final String INDEX = "_argIndex_";
    
    @Override
    public Object execute(Scope scope) {
        Object arg = null;
        int index = 0;
        
        if (scope.has(INDEX)) {
            index = (Integer) scope.get(INDEX);
        }
        
        Object[] args = (Object[]) scope.get("arguments");
        
        if (args.length > index) {
            arg = args[index];
        }
        
        scope.put(INDEX, index + 1);
        scope.put(name, arg);
        scope.putResult(arg);
        return scope.result();
    }

}
