/*
 * Action node that stores the element count of an array-like value as an int scope result. It
 * handles Java arrays, java.util.List values and values the engine converts to a script
 * NativeArray, in that order. A null value or any other type raises an AppError.
 */
package com.norteren.app.array;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.lang.reflect.Array;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class Length extends Action {
  public Action array;

  @Override
  public Object execute(Scope scope) {
    Object theArray = executeIfAction(array, scope);
    if (theArray == null) {
      throw new AppObject.AppError("The array is null", "array");
    }
    int length;
    if (theArray.getClass().isArray()) {
      length = Array.getLength(theArray);
    } else
    if (theArray instanceof List) {
      List a = (List)theArray;
      length = a.size();
    } else {
      // try js array
      Object jsArray = easy.javaToJS(theArray);
      // Only a NativeArray is accepted here, since the count comes from its getLength method.
      if (!(jsArray instanceof NativeArray)) {
        debug("Unexpected object type: " + typeOf(theArray));
        throw new AppObject.AppError("Expected an array, got " + typeOf(theArray), "array");
      }
      NativeArray arr = (NativeArray)jsArray;
      // getLength returns a long, which is narrowed to int; a NativeArray of length 5 gives 5.
      length = (int)arr.getLength();
    }
    scope.putResult(length);
    if (debug != null) {
      debug("length=" + length);
    }
    return scope.result();
  }
}
