package com.norteren.app;

import com.norteren.ab.easy.Scope;

/**
 * Calls a global function by name. Argument entries that are actions are passed as their values,
 * as Call passes them, and params stays null when there is no argument list.
 */
public class CallFunction extends Action {
	public Object name;
	public List arguments;
	
	@Override
	public Object execute(Scope scope) {
		String theName = evalToString(name, null, scope);
		if (theName == null || theName.length() == 0)
			throw new AppError("The name is null or empty", "name");
		Object[] params = null;
		if (arguments != null) {
			int n = arguments.size();
			params= new Object[n];
			for (int i = 0; i < n; i++)
				params[i] = executeIfAction(arguments.get(i), scope);
		}
		scope.putResult(easy.call(easy.getGlobal().toScriptable(), theName, params));
		return scope.result();
	}
	
}
