/*
 * Reads the global variable called name, stores it as the scope result and returns it, logging
 * name and value when debug is set. For observation it looks up a companion global under
 * Variable.hiddenSelfName(name) and offers it as the only child when it is Observable.
 */
package com.norteren.app.variable;

import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Get extends Action {
    public String name;

    @Override
    public Object execute(Scope scope) {
        Object result = easy.getGlobal().get(name);
        scope.putResult(result);
        if (debug != null)
            debug(name + ":" + result);
        return scope.result();
    }

    @Override
    public Iterator<Observable> getObservableChildren() {
        final List<Observable> children = new ArrayList<Observable>();
        Object self = easy.getGlobal().get(Variable.hiddenSelfName(name));
        if (self instanceof Observable) {
            children.add((Observable)self);
            if (debug != null)
                debug("Variable " + name + " is being observed");
        } else {
            if (debug != null)
                debug("Cannot observe variable " + name);
        }
        // Empty when the companion is absent or not Observable, so nothing is watched.
        return children.iterator();
    }
}
