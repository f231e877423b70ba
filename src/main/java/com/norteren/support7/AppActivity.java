/*
 * Hosts a JSAppActivity controller. onCreate runs cap, creates the controller through
 * createJSActivity and calls initActivity, in that order. The menu, back and new-intent callbacks
 * go to the controller once it exists, and fall back to the AppCompat behavior while it is still
 * null.
 */
package com.norteren.support7;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norteren.ab.ExtraUtils;
import com.norteren.ab.JSActivityProvider;

/**
 * Runs the start-up check, then creates its controller and hands it the options-menu, back and
 * new-intent callbacks, as SimpleActivity does.
 */
public class AppActivity extends AppCompatActivity implements JSActivityProvider {

	private JSAppActivity jsActivity;

	/**
	 * Subclasses can override this. It runs before the controller exists.
	 */
	protected void cap() {
		ExtraUtils.checkOne(this);
	}

	/**
	 * Subclasses override this to supply their own controller; it is called once per onCreate.
	 */
	protected JSAppActivity createJSActivity() {
		return new JSAppActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cap();
		jsActivity = createJSActivity();
		jsActivity.initActivity();
	}

	@Override
	public Object getJSActivity() {
		return jsActivity;
	}

	/**
	 * The view whose id resource has this name, else null.
	 */
	public View findViewByName(String name) {
		// getIdentifier gives 0 for an unknown name, which becomes null instead of being passed to
		// findViewById.
		int id = getResources().getIdentifier(name, "id", getPackageName());
		return id == 0 ? null : findViewById(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return jsActivity != null ? jsActivity.onCreateOptionsMenu(menu) : super
				.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return jsActivity != null ? jsActivity.onPrepareOptionsMenu(menu)
				: super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return jsActivity != null ? jsActivity.onOptionsItemSelected(item)
				: super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The system default runs only when the controller did not consume back, e.g. when no web
		// view has history.
		if (jsActivity == null || !jsActivity.onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		if (jsActivity != null)
			jsActivity.onNewIntent(this, i);
	}
}
