/*
 * Puts an empty string in the scope as the result and returns it.
 */
package com.norteren.app.string;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Empty extends Action
{

	@Override
	public Object execute(Scope scope)
	{
		scope.putResult("");
		return scope.result();
	}

}
