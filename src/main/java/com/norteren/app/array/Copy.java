/*
 * Action node that copies the elements of a script array into a destination array. A given
 * destination is reused and emptied first; otherwise a new array is created. The destination
 * becomes the scope result.
 */
package com.norteren.app.array;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import org.mozilla.javascript.Scriptable;

public class Copy extends Action {
  public Action source;
  public Action destination;

  @Override
  public Object execute(Scope scope) {
    Object src = executeIfAction(source, scope);
    if (src == null) {
      throw new AppObject.AppError("The source is null", "source");
    }
    // A destination that is not a Scriptable makes this cast throw ClassCastException rather than
    // an AppError.
    Scriptable dst = (Scriptable)executeIfAction(destination, scope);
    if (dst == null) {
      dst = easy.newArray();
    } else {
      // empty the destination array
      dst.put("length", dst, 0);
    }
    if (src.getClass().isArray()) {
      throw new AppObject.AppError("Java arrays are supported yet", "src");
    }
    if (src instanceof Scriptable) {
      Scriptable asrc = (Scriptable)src;
      // The length property is read as a boxed Double and truncated, so a source of length 3
      // copies indices 0, 1 and 2 in that order.
      int n = (int)(double)(Double)asrc.get("length", asrc);
      for (int i = 0; i < n; i++) {
        dst.put(i, dst, asrc.get(i, asrc));
      }
    } else {
      throw new AppObject.AppError("Expected an array, got " + typeOf(src), "source");
    }
    scope.putResult(dst);
    if (debug != null) {
      debug("copied " + dst.get("length", dst) + " elements");
    }
    return scope.result();
  }
}
