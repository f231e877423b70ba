/*
 * Adds a checked-change action to a button and persists its checked state.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class CompoundButton extends Button {

	public Action onCheckedChange;
	
	@Override
	public void setupView(android.view.View view, Scope scope) {
		super.setupView(view, scope);
		final android.widget.CompoundButton button = (android.widget.CompoundButton) view;
		// Each change runs the action in a new scope holding the view under two names and
		// isChecked.
		if (onCheckedChange != null)
			button.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton view, boolean isChecked) {
					Scope scope = makeNewScope();
					scope.put("_ThisView_", view);
					scope.put("view", view);			
					scope.put("isChecked", isChecked);
					easy.execute(onCheckedChange, scope);
				}
			});				
	}

	@Override
	public String getStateForPersistence(android.view.View view) {
		// Stored as "true" or "false"; on restore, parseBoolean gives false for anything but
		// "true" in any case, null included.
		return String.valueOf(((android.widget.CompoundButton) view).isChecked());
	}

	@Override
	public void restoreState(android.view.View view, String data) {
		((android.widget.CompoundButton) view).setChecked(Boolean.parseBoolean(data));
	}
}
