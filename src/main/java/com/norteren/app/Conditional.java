/*
 * Runs onTrue or onFalse by a condition and returns the scope's result.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Conditional extends Action {
	
	public Action condition;
	public Action onTrue;
	public Action onFalse;
	
	@Override
	public Object execute(Scope scope) {
		Boolean theCondition = evalToBoolean(condition, null, scope);
		// A null condition counts as false and runs onFalse.
		if (theCondition != null && theCondition)
			easy.execute(onTrue, scope);
		else
			easy.execute(onFalse, scope);
		return scope.result();
}
	
}
