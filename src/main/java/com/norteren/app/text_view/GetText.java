/*
 * Stores the text of the view from getView as a plain String result and returns it. A view that is
 * not a TextView raises an error naming its class.
 */
package com.norteren.app.text_view;

import android.view.View;
import android.widget.TextView;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.view.Action;

/**
 * Gets the text of a TextView.
 */
public class GetText extends Action
{
	@Override
	public Object execute(Scope scope)
	{
		View view = getView(scope);
		if (!(view instanceof TextView))
			throw new AppObject.AppError("Wrong view type: " + view.getClass().getName(), "view");
		scope.putResult(((TextView)view).getText().toString());
		return scope.result();
	}
}
