/*
 * Base activity that runs the startup check, builds a JSActivity, and forwards lifecycle, menu,
 * result, back, configuration and intent events to it and to registered listeners. Listeners are
 * stored as plain Objects, and each callback tests them with instanceof against the matching
 * listener interface, so one object can receive several kinds of events. Menu creation and item
 * selection stop at the first listener that returns true. Otherwise they ask the JSActivity,
 * falling back to the platform default while it is null.
 */
package com.norteren.ab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashSet;
import java.util.Set;

public class SimpleActivity extends Activity implements JSActivityProvider, ActivityEventProvider {

	/**
	 * A HashSet, so adding the same listener twice keeps one entry, and delivery order is
	 * unspecified.
	 */
	private final Set<Object> listeners = new HashSet<Object>();
	private JSActivity jsActivity;
	/**
	 * onResume calls initActivity only while this flag is false.
	 */
	private boolean initDone;

	/**
	 * Called from onCreate before initActivity; subclasses can override it to replace the startup
	 * check.
	 */
	protected void cap() {
		ExtraUtils.checkOne(this);
	}

	/**
	 * jsActivity is assigned before the flag is set, so it is non-null whenever initDone is true.
	 */
	void initActivity() {
		this.jsActivity = new JSActivity(this);
		jsActivity.initActivity();
		initDone = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cap runs first, so checkOne can schedule a kill before any JSActivity setup.
		cap();
		initActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Object l : listeners)
			if (l instanceof OnActivityStartListener)
				((OnActivityStartListener) l).onActivityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The two interfaces are tested separately, so an object implementing both receives two
		// pause calls. onResume works the same way.
		for (Object l : listeners) {
			if (l instanceof ActivityEventListener)
				((ActivityEventListener) l).onActivityPause(this);
			if (l instanceof OnActivityPauseListener)
				((OnActivityPauseListener) l).onActivityPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!initDone)
			initActivity();
		for (Object l : listeners) {
			if (l instanceof ActivityEventListener)
				((ActivityEventListener) l).onActivityResume(this);
			if (l instanceof OnActivityResumeListener)
				((OnActivityResumeListener) l).onActivityResume(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Object l : listeners)
			if (l instanceof OnActivityStopListener)
				((OnActivityStopListener) l).onActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Object l : listeners)
			if (l instanceof ActivityEventListener)
				((ActivityEventListener) l).onActivityDestroy(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The first listener that returns true claims menu creation, and the JSActivity is not
		// consulted.
		for (Object l : listeners)
			if (l instanceof OnCreateOptionsMenuListener)
				if (((OnCreateOptionsMenuListener) l)
						.onCreateOptionsMenu(this, menu))
					return true;
		return jsActivity != null ? jsActivity.onCreateOptionsMenu(menu) : super
				.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// No listeners are consulted here; only the JSActivity or the platform default decides.
		return jsActivity != null ? jsActivity.onPrepareOptionsMenu(menu)
				: super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (Object l : listeners)
			if (l instanceof OnMenuItemSelectedListener)
				if (((OnMenuItemSelectedListener) l).onMenuItemSelected(this,
						item))
					return true;
		return jsActivity != null ? jsActivity.onOptionsItemSelected(item)
				: super.onOptionsItemSelected(item);
	}

	@Override
	public Object getJSActivity() {
		return jsActivity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Object l : listeners)
			if (l instanceof ActivityEventListener)
				((ActivityEventListener) l).onActivityResult(this, requestCode,
						resultCode, data);
	}

	@Override
	public void addActivityEventListener(Object l) {
		listeners.add(l);
	}

	@Override
	public void removeActivityEventListener(Object l) {
		listeners.remove(l);
	}

	@Override
	public void onBackPressed() {
		// The platform default runs when there is no JSActivity, or when it returns false.
		if (jsActivity == null || !jsActivity.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (Object l : listeners)
			if (l instanceof ActivityEventListener)
				((ActivityEventListener) l).onConfigurationChanged(this,
						newConfig);
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// Intents that arrive before initActivity are not forwarded, because no JSActivity exists
		// yet.
		if (jsActivity != null)
			jsActivity.onNewIntent(this, i);
	}

}
