/*
 * Action node that reads one element from an array-like value and stores it as the scope result.
 * It accepts Java arrays, java.util.List values and anything the engine can convert into a script
 * Scriptable, checked in that order. An AppError is thrown when the array or index is null or the
 * value is none of these types.
 */
package com.norteren.app.array;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.lang.reflect.Array;
import java.util.List;

import org.mozilla.javascript.Scriptable;

public class Get extends Action {
  public Action array;
  public Object index;

  @Override
  public Object execute(Scope scope) {
    Object theArray = executeIfAction(array, scope);
    if (theArray == null) {
      throw new AppObject.AppError("The array is null", "array");
    }
    Integer theIndex =
            evalToInteger(index, null, scope);
    if (theIndex == null) {
      throw new AppObject.AppError("The index is null", "index");
    }
    Object value;
    if (theArray.getClass().isArray()) {
      // Array.get boxes primitive elements; an index outside the array throws
      // ArrayIndexOutOfBoundsException.
      value = Array.get(theArray, theIndex);
    } else
    if (theArray instanceof List) {
      List a = (List)theArray;
      // An index outside the list throws IndexOutOfBoundsException from List.get.
      value = a.get(theIndex);
    } else {
      // try js array
      Object jsArray = easy.javaToJS(theArray);
      // Conversion is tried last, so Java containers are read directly; an index missing from a
      // script array is not checked here and gives whatever Scriptable.get returns.
      if (!(jsArray instanceof Scriptable)) {
        debug("Unexpected object type: " + typeOf(theArray));
        throw new AppObject.AppError("Expected an array, got " + typeOf(theArray), "array");
      }
      Scriptable so = (Scriptable)jsArray;
      value = so.get(theIndex.intValue(), so);
    }
    scope.putResult(value);
    if (debug != null) {
      debug("index=" + theIndex + ", value=" + value);
    }
    return scope.result();
  }
}
