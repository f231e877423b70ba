/*
 * Runs the permission check and stores its result in the scope. It then runs onDenied if any
 * permission is denied and otherwise runs onGranted; either handler may be absent.
 */
package com.norteren.app.permissions;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

import org.mozilla.javascript.Scriptable;

public class Check extends Action
{
	public Action onGranted, onDenied;
	
	public Object execute(Scope scope)
	{
		Scriptable result = easy.permissions.check();
		scope.putResult(result);
		Scriptable denied = (Scriptable) result.get("denied", result);
		int ndenied = ((Number) denied.get("length", denied)).intValue();
		if (ndenied != 0 && onDenied != null)
			easy.execute(onDenied, scope);
		else if (ndenied == 0 && onGranted != null)
			easy.execute(onGranted, scope);
		return scope.result();
	}
}
