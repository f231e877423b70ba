/*
 * Sets a remote progress bar as determinate, with max and current value taken from the evaluated
 * max and value, which default to 100 and 0.
 */
package com.norteren.app.remote_views;

import android.widget.RemoteViews;

import com.norteren.ab.easy.Scope;

public class SetProgress extends Update
{
	public Object value, max;

	public void updateViews(RemoteViews views, Scope scope, int id, String method)
	{
		int v = evalToInteger(value, 0, scope);
		int m = evalToInteger(max, 100, scope);
		views.setProgressBar(id, m, v, false);
		if (debug != null) debug("execute max=" + m + ", value=" + v + ", id=" + id);
	}

}
