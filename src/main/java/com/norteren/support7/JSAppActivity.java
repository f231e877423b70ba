/*
 * Ties a JSActivity controller to an AppActivity through its constructor type.
 */
package com.norteren.support7;

import com.norteren.ab.JSActivity;

/**
 * The controller of an AppActivity.
 */
public class JSAppActivity extends JSActivity {

	public JSAppActivity(AppActivity activity) {
		super(activity);
	}
}
