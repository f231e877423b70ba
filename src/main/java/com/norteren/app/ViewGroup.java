/*
 * After the base View setup, matches each child description in views to an Android child of the
 * group and sets it up with the same scope. View items are found by their resolved int id below
 * the group, and LayoutReference items by the position the visitor passes. Remote setup passes the
 * RemoteViews, scope and state on to each item that supports it.
 */
package com.norteren.app;

import android.util.Log;

import com.norteren.ab.easy.RemoteRevivable;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.State;

public class ViewGroup extends View {

    public List views;

	@Override
	public void setupView(final android.view.View view, final Scope scope) {
		super.setupView(view, scope);
		if (views != null) {
			// When views is set, the Android view must be an android.view.ViewGroup, or this cast
			// throws.
			final android.view.ViewGroup vg = (android.view.ViewGroup) view;
			views.visitItems(new List.ListItemVisitor() {
				public boolean visit(Object item, int id, List list) {

					if (item instanceof View) {
						View easyChild = (View)item;
						int intId = easyChild.getIntId();
						android.view.View child = vg.findViewById(intId);
						if (child != null) {
							easyChild.setupView(child, scope);
						} else {
							// A child with no matching Android view is logged and skipped, and the
							// remaining items are still visited.
							Log.i("ViewGroup", "Cannot revive view: " + easyChild + ", id=" + easyChild.getId());
						}
					} else if (item instanceof LayoutReference) {
						((LayoutReference)item).setupView(vg.getChildAt(id), scope);
					}

					return false;
				}
			});
		}
	}

	@Override
	public void setupRemoteView(final android.widget.RemoteViews remote, final Scope scope, final State state) {
		super.setupRemoteView(remote, scope, state);
		if (views != null) {
			views.visitItems(new List.ListItemVisitor() {
				public boolean visit(Object item, int id, List list) {
					if (item instanceof RemoteRevivable) {
						((RemoteRevivable)item).setupRemoteView(remote, scope, state);
					}
					return false;
				}
			});
		}
	}
}
