/*
 * Attaches a text watcher to a TextView. On each change it runs the action in a fresh scope
 * holding the view as "_ThisView_" and "view" and the text as "text". Views of other types get no
 * listener.
 */
package com.norteren.app.text_view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.norteren.ab.easy.Scope;
import com.norteren.app.view.EventHandler;

public class OnTextChanged extends EventHandler
{
	protected void setupForView(View view)
	{
		if (view instanceof TextView)
		{
			final TextView tv = (TextView) view;
			tv.addTextChangedListener(new TextWatcher(){
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					Scope scope = makeNewScope();
					scope.put("_ThisView_", tv);
					scope.put("view", tv);
					// s holds the whole text after the change, not just the changed part.
					scope.put("text", s.toString());
					executeBoxed("OnTextChanged", action, scope);
				}
				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
		}
		
	}

}
