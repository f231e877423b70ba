/*
 * Puts the current epoch time in milliseconds into the scope as the result.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class CurrentTime extends Action {

	@Override
	public Object execute(Scope scope) {
		scope.putResult(System.currentTimeMillis());
		return scope.result();
	}
	
}
