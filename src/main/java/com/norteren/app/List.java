/*
 * Wraps an object array as a script-visible list: setup is passed on to the items that are
 * AppObjects, visitors walk the items in order, and add grows the array by one.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Observable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.mozilla.javascript.NativeJavaObject;

public class List extends AppObject {
  public Object[] list_;

  @Override public void setup(Easy easy) {
    super.setup(easy);
    for (int i=0; i<list_.length; i++) {
      Object obj = list_[i];
      if (obj instanceof AppObject)
        ((AppObject)obj).setup(easy);
    }
  }

  public static interface ListItemVisitor {
    public boolean visit(Object item, int index, List from);
  }

  public void visitItems(ListItemVisitor visitor) {
    for (int i = 0; i < list_.length; i++)
      if (visitor.visit(list_[i], i, this))
        break;
  }

  public int size() {
    return list_.length;
  }

  public Object get(int index) {
    return list_[index];
  }

  @Override public Iterator<Observable> getObservableChildren() {
    // Rhino wrappers are unwrapped first; the set drops duplicates and keeps no order.
    HashSet<Observable> children = new HashSet();
    for (int i=0; i<list_.length; i++) {
      Object child = list_[i];
      if (child instanceof NativeJavaObject)
        child = ((NativeJavaObject)child).unwrap();        
      if (child instanceof Observable)
        children.add((Observable)child);
    }
    return children.iterator();
  }
  
  public void add(Object item) {
    // Each add copies the array into one a slot longer, so n adds copy O(n²) items in all; an
    // unset array starts with one slot.
    if (list_== null) {
      list_ = new Object[1];
      list_[0] = item;
    } else {
      Object[] newList = Arrays.copyOf(list_, list_.length + 1);
      newList[list_.length] = item;
      list_ = newList;
    }
  }
}
