/*
 * Action node that writes a value at an index of an array-like value and returns that value as the
 * scope result. It tries Java arrays first, then java.util.List values that are not script
 * objects, then anything the engine converts to a Scriptable. A null array or index raises an
 * AppError.
 */
package com.norteren.app.array;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.lang.reflect.Array;
import java.util.List;

import org.mozilla.javascript.Scriptable;

public class Set extends Action {
  public Action array;
  public Object index;
  public Object value;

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
    // The value is evaluated only after the array and index have passed their checks, so a null
    // array or index fails without evaluating the value.
    Object theValue = executeIfAction(value, scope, true);
    if (theArray.getClass().isArray()) {
      // Array.set unboxes for primitive arrays, so a value of the wrong type throws
      // IllegalArgumentException and an index out of range throws ArrayIndexOutOfBoundsException.
      Array.set(theArray, theIndex, theValue);
    } else
    if (theArray instanceof List && !(theArray instanceof Scriptable)) {
      List a = (List)theArray;
      a.set(theIndex, theValue);
    } else {
      // try js array
      Object jsArray = easy.javaToJS(theArray);
      if (!(jsArray instanceof Scriptable)) {
        debug("Unexpected object type: " + typeOf(theArray));
        throw new AppObject.AppError("Expected an array, got " + typeOf(theArray), "array");
      }
      Scriptable so = (Scriptable)jsArray;
      // The index is passed straight to put, with no bounds check made here.
      so.put(theIndex.intValue(), so, theValue);
    }
    scope.putResult(theValue);
    if (debug != null) {
      debug("index=" + theIndex + ", value=" + value);
    }
    return scope.result();
  }
}
