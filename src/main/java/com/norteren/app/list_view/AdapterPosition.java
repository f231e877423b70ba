/*
 * Returns the current row's position as its result, read from the scope under POSITION, which
 * TheListAdapter.getView fills with the row index; an undefined value becomes null.
 */
package com.norteren.app.list_view;

import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class AdapterPosition extends Action {
    public static String POSITION = "_adapterPosition_";
    @Override
    public Object execute(Scope scope) {
        Object o=scope.get(POSITION);
        if (debug!=null) debug("type: "+typeOf(o)+", value: "+o);
        if (!isDefined(o)) {
            if (debug!=null) debug("setting result to null");
            o=null;
        }
        scope.putResult(o);
        return scope.result();
    }

    @Override
    public void observe(Observer o, Scope sc) {
        Object position = sc.get(POSITION);
        if (position instanceof Observable) ((Observable)position).observe(o, sc);
    }

    @Override
    public void unobserve(Observer o, Scope sc) {
        Object position = sc.get(POSITION);
        if (position instanceof Observable) ((Observable)position).unobserve(o, sc);
    }
}
