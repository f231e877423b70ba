/*
 * Base for actions that change a view inside the RemoteViews held in the scope as "_remoteViews_".
 * execute fails outside such views. It then resolves the view reference and the setter name, turns
 * the reference into an integer id and hands both to the subclass's four-argument updateViews.
 */
package com.norteren.app.remote_views;

import android.widget.RemoteViews;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public abstract class Update extends Action
{
	/**
	 * A view ref. URI.
	 */
	public Object view;
	
	/**
	 * A setter method name, like "setText".
	 */
	public Object method;

	public abstract void updateViews(RemoteViews view, Scope scope, int viewId, String method);
	
	public Object execute(Scope scope)
	{
		// Outside a remote view, Scope.get gives Rhino's NOT_FOUND rather than null.
		Object found = scope.get("_remoteViews_");
		// The instanceof test turns both null and the not-found marker into null, so either case
		// reaches the error below.
		RemoteViews views = found instanceof RemoteViews ? (RemoteViews) found : null;
		if (views == null)
			throw new AppObject.AppError("Not in a remote view");
		updateViews(views, scope);
		return scope.result();
	}

	public void updateViews(RemoteViews views, Scope scope)
	{
		
		if (view == null)
			throw new AppObject.AppError("The view reference is null", "view");
		String id = evalToResourceReference(view, null, scope);
		if (id == null)
			throw new AppObject.AppError("No view", "view");
		String met = evalToString(method, null, scope);
		if (met == null)
			throw new AppObject.AppError("No method", "method");
		
		int intId = easy.getIntRef(id, "id");
		updateViews(views, scope, intId, met);
	}

}
