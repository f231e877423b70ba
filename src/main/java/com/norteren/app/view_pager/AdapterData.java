/*
 * Reads the current page's item, which the view pager adapter stores under DATA, and returns it,
 * turning an undefined value into null. Observe and unobserve calls are forwarded to the item when
 * it is Observable.
 */
package com.norteren.app.view_pager;

import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class AdapterData extends Action {
    /**
     * Scope key that Adapter writes in each page scope and each title scope.
     */
    public static String DATA = "_vpDataItem_";

    @Override
    public Object execute(Scope scope) {
        Object data = scope.get(DATA);
        if (debug != null)
            debug("type: " + typeOf(data) + ", value: " + data);
        if (!isDefined(data)) {
            if (debug != null)
                debug("setting result to null");
            data = null;
        }
        scope.putResult(data);
        return scope.result();
    }

    @Override
    public void observe(Observer observer, Scope scope) {
        Object data = scope.get(DATA);
        if (data instanceof Observable)
            ((Observable)data).observe(observer, scope);
    }

    @Override
    public void unobserve(Observer observer, Scope scope) {
        Object data = scope.get(DATA);
        if (data instanceof Observable)
            ((Observable)data).unobserve(observer, scope);
    }
}
