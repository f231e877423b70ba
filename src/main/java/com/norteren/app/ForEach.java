/*
 * Evaluates object and runs action once for each of its entries, putting the entry's key and item
 * into the scope under KEY and ITEM first. Rhino Scriptables, Java arrays, Maps and other
 * Collections are accepted. A null or undefined value only logs, and any other type raises
 * AppError. The same scope is used on every pass, so nothing removes the last KEY and ITEM after
 * the loop. ForEach does not set a result itself; the scope's current result is returned.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

import org.mozilla.javascript.Scriptable;

public class ForEach extends Action {
  /**
   * Holds the current key: a property id, an array or collection index, or a map key.
   */
  public static final String KEY = "_key_";
  public static final String ITEM = "_item_";
  public Object object;
  public Action action;

  @SuppressWarnings("unchecked")
  public Object execute(Scope scope) {
    Object o = executeIfAction(object, scope);
    if (o == null) {
      if (debug != null)
        debug("The object is " + "null");
    } else if (!isDefined(o)) {
      if (debug != null)
        debug("The object is " + "undefined");
    } else if (o instanceof Scriptable) {
      Scriptable so = (Scriptable) o;
      // The ids decide the iteration order; a Scriptable with no ids runs the action zero times.
      Object[] ids = so.getIds();
      if (ids == null || ids.length == 0) {
        if (debug != null)
          debug("No items, object=" + o);
      } else {
        if (debug != null)
          debug(ids.length + " items, " + "object=" + o);
        for (int i = 0; i < ids.length; i++) {
          Object id = ids[i];
          scope.put(KEY, id);
          // Array-like Scriptables report numeric ids, which must be read with the int overload of
          // get. For example, a JS array [x, y] gives ids 0 and 1, so ITEM becomes x, then y.
          if (id instanceof Number) {
            int key = ((Number) id).intValue();
            Object item = so.get(key, so);
            if (debug != null)
              debug("key=" + key + ", " + "item=" + item);
            scope.put(ITEM, item);
          } else {
            String key = id.toString();
            Object item = so.get(key, so);
            if (debug != null)
              debug("key=" + key + ", " + "item=" + item);
            scope.put(ITEM, item);
          }
          // The action sees KEY and ITEM through the scope, not as arguments.
          easy.execute(action, scope);
        }
      }
    } else if (o.getClass().isArray()) {
      // Reflection covers primitive arrays too, boxing each element: int[]{7, 8} gives KEY 0 and
      // ITEM 7, then KEY 1 and ITEM 8.
      int n = java.lang.reflect.Array.getLength(o);
      if (n == 0) {
        if (debug != null)
          debug("No items, object=" + o);
      } else {
        if (debug != null)
          debug(n + " items, object=" + o);
        for (int i = 0; i < n; i++) {
          Object item = java.lang.reflect.Array.get(o, i);
          if (debug != null)
            debug("key=" + i + ", " + "item=" + item);
          scope.put(KEY, i);
          scope.put(ITEM, item);
          easy.execute(action, scope);
        }
      }
    } else if (o instanceof java.util.Map) {
      java.util.Map map = (java.util.Map) o;
      if (map.isEmpty()) {
        if (debug != null)
          debug("No items, object=" + o);
      } else {
        // The visiting order is the order of the map's keySet.
        java.util.Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
          Object key = iter.next();
          Object item = map.get(key);
          if (debug != null)
            debug("key=" + key + ", " + "item=" + item);
          scope.put(KEY, key);
          scope.put(ITEM, item);
          easy.execute(action, scope);
        }
      }
    } else if (o instanceof java.util.Collection) {
      java.util.Collection col = (java.util.Collection) o;
      if (col.isEmpty()) {
        if (debug != null)
          debug("No items, object=" + o);
      } else {
        java.util.Iterator iter = col.iterator();
        // Collections have no index, so one is counted from 0 alongside the iterator.
        for (int i = 0; iter.hasNext(); i++) {
          Object item = iter.next();
          if (debug != null)
            debug("key=" + i + ", " + "item=" + item);
          scope.put(KEY, i);
          scope.put(ITEM, item);
          easy.execute(action, scope);
        }
      }
    } else
      throw new AppError("Wrong object type: " + typeOf(o), "object");
    return scope.result();
  }
}
