/*
 * Runs the action on the main thread. With no delay it uses the plain call and returns its
 * boolean. A delay of zero or less and a positive delay use other overloads, and for both the
 * result stays false.
 */
package com.norteren.app.thread;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class ExecuteOnMain extends Action
{
	/** The action to execute on the main thread. */
	public Action action;
	
	/** The delay before execution. */
	public Object delay;
	
	public Object execute(Scope scope)
	{
		int delayval = 0;
		if (delay != null)
			delayval = evalToInteger(delay,0,scope);
		boolean result = false;
		if (delay == null)
			result = easy.executeOnMainThread(action, scope);
		else if (delayval <= 0)
			easy.executeOnMainThread(action, scope, true);
		else
			easy.executeOnMainThread(action, scope, delayval);
		scope.putResult(result);
		return scope.result();
	}

}
