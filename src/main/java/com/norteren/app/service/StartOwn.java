/*
 * Starts one of this app's own services, setting the class to the package name plus a dot plus the
 * evaluated service name, so "Sync" in package app.pkg gives app.pkg.Sync.
 */
package com.norteren.app.service;

import android.content.Intent;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;

public class StartOwn extends Start
{
	/** A name relative to the package name. */
	public Object service;
	
	public Intent getIntent(Scope scope)
	{
		Intent intent = super.getIntent(scope);
		
		String pn = easy.context.getPackageName();
		String name = evalToString(service,null,scope);
		if (name == null || name.length() == 0)
			throw new AppObject.AppError("The service name is null or empty");
		intent.setClassName(easy.context, pn + "." + name);
		return intent;
	}

}
