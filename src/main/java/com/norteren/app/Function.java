/*
 * Exposes a declared function to scripts. setup wraps body in a Rhino Function and binds it under
 * name in the global scope. Each call creates a Scope over the scope Rhino passes, puts arguments
 * and thisObj into it, pushes a stack entry and runs body. The value of a ReturnException becomes
 * the result. The wrapper is read-only: only the property "name" is visible, writes and deletes
 * are ignored, and construct returns null.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.ReturnException;
import com.norteren.ab.easy.Scope;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class Function extends AppObject {
  public String name;
  public Action body;
  /**
   * Created in setup; it is the object that scripts actually call.
   */
  private TheFunction theFunction;


  @Override
  public boolean alwaysSetup() {
    return true;
  }


  @Override
  public void setup(Easy easy) {
    super.setup(easy);
    theFunction = new TheFunction();
    easy.getGlobalScope().put(name, theFunction);
  }


  /**
   * A stack frame for one call; for a function named sum, toString gives "sum()".
   */
  private class CallEntry {
    final Scriptable thisObj;
    final Object[] args;


    CallEntry(Scriptable thisObj, Object[] args) {
      this.thisObj = thisObj;
      this.args = args;
    }


    public String toString() {
      return name + "()";
    }
  }


  private class TheFunction implements org.mozilla.javascript.Function {

    public Object call(
        Context cx, Scriptable scopeScriptable, Scriptable thisObj,
        Object[] args) {
      Scope scope = new Scope(easy, scopeScriptable);
      if (debug != null)
        debug(name + " started");
      // Scripts inside body read the call's arguments and this object from these two names.
      scope.put("arguments", args);
      scope.put("thisObj", thisObj);
      CallEntry entry = new CallEntry(thisObj, args);
      easy.getStack().push(null, scope, entry);
      try {
        easy.execute(body, scope);
      } catch (ReturnException ex) {
        scope.putResult(ex.getValue());
        if (debug != null)
          debug(name + " returns result: " + scope.result());
      } finally {
        if (debug != null)
          debug(name + " ended");
        // Popping in finally keeps the stack balanced when body throws anything other than
        // ReturnException.
        easy.getStack().pop();
      }
      return scope.result();
    }


    public Scriptable construct(
        Context cx, Scriptable scope, Object[] args) {
      return null;
    }


    public String getClassName() {
      return "Function";
    }


    public Object get(String key, Scriptable start) {
      // For example, fn.name yields the declared name; every other key reports NOT_FOUND.
      return "name".equals(key) ? name : NOT_FOUND;
    }


    public Object get(int key, Scriptable start) {
      return NOT_FOUND;
    }


    public boolean has(String key, Scriptable start) {
      return "name".equals(key);
    }


    public boolean has(int key, Scriptable start) {
      return false;
    }


    public void put(String key, Scriptable start, Object value) {
    }


    public void put(int key, Scriptable start, Object value) {
    }


    public void delete(String key) {
    }


    public void delete(int key) {
    }


    /**
     * The prototype is looked up as the global "Function" on each request, not stored.
     */
    public Scriptable getPrototype() {
      Scriptable s = easy.getGlobalScope().toScriptable();
      return ((Scriptable) s.get("Function", s));
    }


    public void setPrototype(Scriptable prototype) {
    }


    public Scriptable getParentScope() {
      return easy.getGlobalScope().toScriptable();
    }


    public void setParentScope(Scriptable parent) {
    }


    public Object[] getIds() {
      return new Object[0];
    }


    public Object getDefaultValue(Class<?> hint) {
      return null;
    }


    /**
     * Only other wrappers of this kind count as instances.
     */
    public boolean hasInstance(Scriptable instance) {
      return instance instanceof TheFunction;
    }
  }
}
