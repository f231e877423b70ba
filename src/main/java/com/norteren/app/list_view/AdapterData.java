/*
 * Returns the current row's item as its result, read from the scope under DATA, the key
 * TheListAdapter.getView fills for each row; an undefined value becomes null.
 */
package com.norteren.app.list_view;

import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class AdapterData extends Action {
    public static String DATA = "_adapterDataItem_";
    @Override
    public Object execute(Scope scope) {
        Object o=scope.get(DATA);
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
        Object data = sc.get(DATA);
        if (data instanceof Observable) ((Observable)data).observe(o, sc);
    }

    @Override
    public void unobserve(Observer o, Scope sc) {
        Object data = sc.get(DATA);
        if (data instanceof Observable) ((Observable)data).unobserve(o, sc);
    }
}
