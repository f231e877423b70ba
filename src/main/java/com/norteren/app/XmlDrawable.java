/*
 * Abstract drawable whose reference is the ref entry of its _rt JSON.
 */
package com.norteren.app;

import org.json.JSONObject;

public abstract class XmlDrawable extends Drawable {

    public JSONObject _rt;

    @Override
    public String getReference() {
        return _rt.opt("ref").toString();
    }
}
