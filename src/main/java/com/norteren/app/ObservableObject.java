/*
 * Creates its script object as a MapObject bound to the scope, passing on the debug setting when
 * set.
 */
package com.norteren.app;

import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;

import org.mozilla.javascript.Scriptable;

public class ObservableObject extends AnObject {

  @Override  protected Scriptable createObject(Scope scope) {
    MapObject mo = new MapObject(scope, easy);
    if (debug != null)
      mo.setDebug(debug, this); 
    return mo;
  }

}
