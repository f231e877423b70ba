/*
 * Keeps named event listeners, each either a script Function or a Java Handler, optionally removed
 * after one call. dispatchEvent runs the listeners of a name in order on Easy's main thread and
 * returns the last non-null result. When called from another thread, it posts the run there and
 * returns null at once. Registration, removal and onEvent are synchronized on this object, while
 * dispatchEvent is not.
 */
package com.norteren.ab.easy;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.Function;

public class Events {
  public interface Handler {
    /**
     * A non-null return may become the result of the dispatch.
     */
    Object onEvent(String name, Object... params);
  }

  private Easy easy;

  public Events(Easy easy) {
    this.easy = easy;
  }

  /**
   * Each name's list is created on first add and kept even after it empties.
   */
  HashMap<String, ArrayList<Record>> listeners = new HashMap<String, ArrayList<Record>>();

  private static class Record {
    Object listener;
    boolean once;
  }

  private void add(final String name, Object listener, boolean once) {
    ArrayList<Record> list = listeners.get(name);
    if (list == null) {
      list = new ArrayList<Record>();
      listeners.put(name, list);
    }
    Record rec = new Record();
    rec.listener = listener;
    rec.once = once;
    // Duplicates are kept, so a listener added twice runs twice per event.
    list.add(rec);
  }

  public synchronized void addListener(final String name, Function handler, boolean once) {
    add(name, handler, once);
  }

  public synchronized void addListener(final String name, Function handler) {
    addListener(name, handler, false);
  }

  public synchronized void addHandler(final String name, Handler handler) {
    addHandler(name, handler, false);
  }

  public synchronized void addHandler(final String name, Handler handler, boolean once) {
    add(name, handler, once);
  }

  public Object dispatchEvent(final String name, final Object... params) {
    Object o;
    if (Thread.currentThread() == easy.mainThread) {
      o = dispatchEventWithArray(name, params);
    } else {
      // The result is lost on this path, so callers that act on the returned value only get it
      // when dispatching from the main thread.
      easy.executeOnMainThread(new Runnable() {
        @Override
        public void run() {
          dispatchEventWithArray(name, params);
        }
      });
      o = null;
    }
    return o;
  }

  /**
   * Listeners run in registration order, over a copy of the list, so a listener may add or remove
   * listeners while it runs. A once-listener is removed before it runs.
   */
  private Object dispatchEventWithArray(String name, Object[] params) {
    Object o;
    Log.i("Events", "dispatchEvent " + name);
    ArrayList<Record> list = listeners.get(name);
    if (list != null) {
      o = null;
      Iterator<Record> iter = new ArrayList<Record>(list).iterator();
      while (iter.hasNext()) {
        Record rec = iter.next();
        // Record keeps the default equals, so this removes exactly this record.
        if (rec.once) list.remove(rec);
        if (rec.listener instanceof Handler) {
          Object r = ((Handler) rec.listener).onEvent(name, params);
          // The last non-null result wins: if listeners return true, null and false in turn, the
          // dispatch returns false.
          if (r != null) o = r;
        } else {
          Object r = easy.call((Function)rec.listener, params);
          if (r != null) o = r;
        }
      }
    } else {
      o = null;
    }
    return o;
  }

  /**
   * Runs on the calling thread with no main thread check.
   */
  public synchronized Object onEvent(String name, Object[] params) {
    return dispatchEventWithArray(name, params);
  }

  public synchronized void removeListener(final String name, Function handler) {
    ArrayList<Record> list = listeners.get(name);
    if (list != null) {
      Iterator<Record> iter = list.iterator();
      while (iter.hasNext()) {
        Record rec = iter.next();
        // Compared by identity; every registration of that handler under this name is dropped.
        if (rec.listener == handler) iter.remove();
      }
    }
  }

  public synchronized void removeHandler(final String name, Handler handler) {
    ArrayList<Record> list = listeners.get(name);
    if (list != null) {
      Iterator<Record> iter = list.iterator();
      while (iter.hasNext()) {
        Record rec = iter.next();
        if (rec.listener == handler) iter.remove();
      }
    }
  }

}
