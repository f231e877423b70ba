/*
 * An abstract action that resolves the reference supplied by a subclass to a drawable resource id
 * and stores that id as the scope result.
 */
package com.norteren.app;

import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;

public abstract class Drawable
  extends Action
  implements ResourceReferenceProvider {
  public abstract String getReference();

  public Object execute(Scope scope) {
    String ref = getReference();
    int id = easy.getIntRef(ref, "drawable");
    scope.putResult(id);
    return scope.result();
  }
}
