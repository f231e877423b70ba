/*
 * Sets up an android ListView from its description: an empty view found by id in the activity, an
 * adapter given directly or built from an Adapter description, and an onItemClick action. When the
 * view is detached from its window, an adapter of type Adapter.TheListAdapter is told to clean up.
 */
package com.norteren.app;

import android.widget.ListAdapter;

import com.norteren.ab.easy.Scope;
import com.norteren.app.list_view.Adapter;

public class ListView extends AbsListView {

  public Object adapter;
  public Action onItemClick;
  public Object emptyView;
  
  @Override
  public void setupView(android.view.View view, final Scope scope) {
    super.setupView(view, scope);
    final android.widget.ListView listView = (android.widget.ListView)view;
    String theEmpty = evalToResourceReference(emptyView, null, scope);
    if (theEmpty != null) {
      int intRef = easy.getIntRef(theEmpty, "id");
      // Zero means the reference names no id resource.
      if (intRef == 0)
        throw new AppError("The emptyView id not found: " + theEmpty, "emptyView");
      // Looked up in the whole activity, not only under this list view.
      android.view.View theEmptyView = easy.activity.findViewById(intRef);
      if (theEmptyView == null)
        throw new AppError("The emptyView not found for id=" + intRef + " (" + theEmpty + ")", "emptyView");
      listView.setEmptyView(theEmptyView);
    }    
    // A null adapter leaves the list's adapter untouched.
    final Object theAdapter = executeIfAction(adapter, scope);
    if (theAdapter instanceof ListAdapter)
      listView.setAdapter((ListAdapter)theAdapter);
    else if (theAdapter instanceof Adapter)
      listView.setAdapter(((Adapter)theAdapter).create(scope));
    else if (theAdapter != null)
      throw new AppError("Unexpected type of adapter: " + theAdapter.getClass().getName(), "adapter");
    if (onItemClick != null)
      listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
        public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
          // Each click gets a fresh scope; item comes from the list's current adapter at the
          // clicked position, while adapter holds the object the field evaluated to, which may be
          // the description rather than the ListAdapter.
          Scope scope_ = makeNewScope();
          scope_.put("parent", parent);
          scope_.put("_ThisView_", view);
          scope_.put("view", view);
          scope_.put("pos", position);
          scope_.put("id", id);
          scope_.put("adapter", theAdapter);
          scope_.put("item", listView.getAdapter().getItem(position));
          executeBoxed("ListView.onItemClick", onItemClick, scope_);
        }
      });
    view.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
      public void onViewAttachedToWindow(android.view.View v) {
      }
      public void onViewDetachedFromWindow(android.view.View v) {
        ListAdapter adapter = ((android.widget.ListView)v).getAdapter();
        if (adapter instanceof Adapter.TheListAdapter)
          ((Adapter.TheListAdapter)adapter).cleanup();
      }
    });
  }
}
