/*
 * Starts a service with the intent from getIntent. If starting fails and onError is set, the error
 * goes into the scope as "error" and onError runs; otherwise the error is rethrown.
 */
package com.norteren.app.service;

import android.content.Intent;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

public class Start extends Action
{
	/** Can be an Intent or an Action (returning an Intent) */
	public Object intent;
	
	public Action onError;

	public Object execute(Scope scope)
	{
		try {
			Intent intent = getIntent(scope);
			easy.context.startService(intent);
		}
		catch (Throwable ex)
		{
			if (onError == null) throw ex;
			scope.put("error", ex);
			easy.execute(onError, scope);
		}
		return null;
	}

	public Intent getIntent(Scope scope)
	{
		Intent intent;
		if (this.intent != null)
		{
			// An action value runs first, and its result must be an Android Intent or an app
			// Intent that builds one; with no value an empty Intent is used.
			Object o = executeIfAction(this.intent, scope);
			if (o instanceof Intent)
				intent = (Intent) o;
			else if (o instanceof com.norteren.app.Intent)
				intent = ((com.norteren.app.Intent)o).getIntent(scope);
			else
				throw new AppObject.AppError("Invalid intent value: " + o, "intent");
		}
		else
			intent = new Intent();
		return intent;
	}
}
