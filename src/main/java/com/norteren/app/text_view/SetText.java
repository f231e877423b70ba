package com.norteren.app.text_view;

import android.view.View;
import android.widget.TextView;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.view.Action;

/**
 * Sets the text of a TextView.
 *
 */
public class SetText extends Action
{
	/**
	 * The text. If missing, will render an empty text.
	 */
	public Object text;

	@Override
	public Object execute(Scope scope)
	{
		View view = getView(scope);
		if (!(view instanceof TextView))
			throw new AppObject.AppError("Wrong view type: " + view.getClass().getName(), "view");
		// A missing text sets an empty string. Because the value is a String, no spans are kept.
		String value = evalToString(text,"",scope);
		((TextView)view).setText(value);
		return scope.result();
	}

}
