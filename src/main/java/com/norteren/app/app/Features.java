/*
 * Feature list that hands each element whose runtime class is the given type, or a subtype of it,
 * to a visitor callback, in list order.
 */
package com.norteren.app.app;

import com.norteren.app.List;

public class Features extends List {

  public static interface FeatureVisitor<T> {
    void visit(T feature);
  }

  public <T> void visitForType(Class<? extends T> type,
                     FeatureVisitor<T> visitor) {
    for (int i = 0; i < list_.length; i++) {
      Object result = list_[i];
      if (type.isAssignableFrom(result.getClass())) {
        visitor.visit((T)result);
      }
    }
  }
}
