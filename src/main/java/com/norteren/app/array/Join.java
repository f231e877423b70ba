/*
 * Action node that joins the elements of a script NativeArray or a Java array into one string and
 * stores it as the scope result. A null or undefined array gives the default value, or an empty
 * string when none is given; any other type raises an AppError.
 */
package com.norteren.app.array;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.lang.reflect.Array;

import org.mozilla.javascript.NativeArray;

public class Join extends Action {
  public Action array;
  public Object separator;
  public Object defaultValue;

  @Override
  public Object execute(Scope scope) {
    Object theArray = executeIfAction(array, scope);
    String result;
    if (theArray == null || !isDefined(theArray)) {
      result = evalToString(defaultValue, "", scope);
      if (debug != null) {
        debug("The array is null or undefined, use defaultValue");
      }
    } else {
      // The separator defaults to a comma, so elements 1, 2 and 3 give "1,2,3".
      String theSeparator = evalToString(separator, ",", scope);
      if (theArray instanceof NativeArray) {
        StringBuilder sb = new StringBuilder();
        NativeArray arr = (NativeArray)theArray;
        int n = arr.size();
        for (int i = 0; i < n; i++) {
          Object v = arr.get(i, arr);
          // Null and undefined elements are written as the words "null" and "undefined" rather
          // than skipped, so [1, null] joins to "1,null".
          if (v == null) {
            v = "null";
          } else
          if (!isDefined(v)) {
            v = "undefined";
          }
          // The separator goes before every element but the first, so n elements get n - 1
          // separators and an empty array gives an empty string.
          if (i != 0) {
            sb.append(theSeparator);
          }
          sb.append(v.toString());
        }
        result = sb.toString();
      } else
      if (theArray.getClass().isArray()) {
        StringBuilder sb = new StringBuilder();
        int n = Array.getLength(theArray);
        for (int i = 0; i < n; i++) {
            Object v = Array.get(theArray, i);
            if (v == null) {
              v = "null";
            } else
            if (!isDefined(v)) {
              v = "undefined";
            }
            if (i != 0) {
              sb.append(theSeparator);
            }
            sb.append(v.toString());
        }
        result = sb.toString();
      } else {
        throw new AppObject.AppError(
                "Wrong type for the array: " + typeOf(theArray),
                "array");
      }
    }
    scope.putResult(result);
    if (debug != null) {
      debug("result: " + result);
    }
    return scope.result();
  }
}
