/*
 * Runs a public no-argument method, named by method, on the feature found by name, stores its
 * return value as the scope result, then runs onReturn.
 */
package com.norteren.app;

import android.util.Log;

import com.norteren.ab.easy.Scope;

public class InvokeMethod extends Action {
  public String feature;
  public String method;
  public Action onReturn;

  public Object execute(Scope parent) {
    if (feature == null)
      throw new AppError("Missing field", "feature");
    if (method == null)
      throw new AppError("Missing field", "method");
    AppObject obj = easy.findFeature(feature);
    if (obj == null)
      throw new AppError("Feature not found: " + feature, "feature");
    try {
      Object result = obj.getClass().getMethod(method).invoke(obj);
      parent.putResult(result);
      easy.execute(onReturn, parent);
      // Stored again so the scope's result is the method's return value, not whatever onReturn
      // left.
      parent.putResult(result);
      return result;
    } catch (Exception ex) {
      Log.e("InvokeMethod", "error", ex);
      throw new AppError(ex);
    }
  }
}
