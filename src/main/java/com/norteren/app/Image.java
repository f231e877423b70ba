/*
 * A reference provider whose reference is the "ref" string of its _rt JSON, or null when _rt is
 * null or has no such key.
 */
package com.norteren.app;

import com.norteren.ab.easy.ResourceReferenceProvider;

import org.json.JSONObject;

public class Image
  extends DrawableFile
  implements ResourceReferenceProvider {
  public JSONObject _rt;


  public String getReference() {
    return _rt == null ? null : _rt.optString("ref", null);
  }
}
