/*
 * Sets an int property on a remote view through the named setter, using the value evaluated as an
 * integer with a null default, and logs it when debugging.
 */
package com.norteren.app.remote_views;

import android.widget.RemoteViews;

import com.norteren.ab.easy.Scope;

public class SetInt extends Update
{

	public Object value;

	public void updateViews(RemoteViews views, Scope scope, int id, String method)
	{
		int v = evalToInteger(value, null, scope);
		if (debug != null) debug("execute value=" + v + ", id=" + id);
		views.setInt(id, method, v);
	}
	
}
