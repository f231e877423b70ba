/*
 * Drawable node that resolves its reference, taken from the "ref" member of _rt, to a drawable
 * resource id and returns it as the scope result.
 */
package com.norteren.app;

import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;

import org.json.JSONObject;

public class AdaptiveIcon extends Drawable implements ResourceReferenceProvider {
    public JSONObject _rt;

    @Override
    public String getReference() {
        return _rt.opt("ref").toString();
    }

    @Override
    public Object execute(Scope scope) {
        scope.putResult(easy.getIntRef(getReference(), "drawable"));
        return scope.result();
    }

}
