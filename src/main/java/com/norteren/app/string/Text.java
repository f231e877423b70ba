/*
 * Puts the configured value in the scope as the result and returns that result.
 */
package com.norteren.app.string;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Text extends Action
{
	public String value;

	@Override
	public Object execute(Scope scope)
	{
		scope.putResult(value);
		return scope.result();
	}

}
