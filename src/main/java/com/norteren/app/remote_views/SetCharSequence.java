/*
 * Sets a CharSequence property on a remote view through the named setter, using the value
 * evaluated to a string with an empty default.
 */
package com.norteren.app.remote_views;

import android.widget.RemoteViews;

import com.norteren.ab.easy.Scope;

public class SetCharSequence extends Update
{
	public Object value;

	public void updateViews(RemoteViews views, Scope scope, int id, String method)
	{
		CharSequence v = evalToString(value, "", scope);
		views.setCharSequence(id, method, v);
	}

}
