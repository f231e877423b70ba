/*
 * Hosts an Easy runtime inside an Android activity and forwards lifecycle, menu, result, intent
 * and permission callbacks to it as named events. The Easy is built in onCreate after the base
 * setup and shut down in onDestroy after its onDestroy event, so the other callbacks rely on it
 * existing. Menu and back callbacks let a listener's Boolean result replace the default behaviour,
 * while the other events ignore results. A string-keyed object map lets code keep values on the
 * activity.
 */
package com.norteren.ab.easy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norteren.support7.AppActivity;
import com.norteren.support7.JSAppActivity;

import java.util.HashMap;

public class EasyActivity extends AppActivity {
		/** Have we been paused? */
		private boolean paused = true;

		/**
		 * Null until onCreate has run; every callback below dereferences it.
		 */
		private Easy easy;

		private JSEasyActivity jsActivity;

		/**
		 * Backs putObject and getObject: putting an existing key replaces its value, and a missing
		 * key reads as null.
		 */
		private HashMap<String, Object> objects = new HashMap<String, Object>();

		public void putObject(String key, Object obj) {
			objects.put(key, obj);
		}

		public Object getObject(String key) {
			return objects.get(key);
		}

		@Override
		protected JSAppActivity createJSActivity() {
			jsActivity = new JSEasyActivity(this);
			return jsActivity;
		}

		public Easy getEasy() {
			return easy;
		}

		private void reportException(Throwable ex) {
			easy.report(ex);
		}

		/**
		 * Will be called, whenever Activity is created.
		 */
		@Override
  		protected void onCreate(Bundle savedInstanceState)
  		{
				Log.i("EasyActivity", "onCreate");
				// The logged startup time covers both the base onCreate and building the Easy.
				long time1 = System.currentTimeMillis();
  			super.onCreate(savedInstanceState);
				easy = new Easy(this);
				long time2 = System.currentTimeMillis();
				Log.i("EasyActivity", "startup time " + (time2 - time1) + " ms");
			}

		/**
		 * Will be called, whenever Activity becomes visible/has focus.
		 */
		@Override
		protected void onResume()
    {
    	// Cleared before the event is dispatched, so onResume listeners already see isPaused()
    	// return false; onPause sets it the same way.
    	paused = false;
			super.onResume();
			easy.events.dispatchEvent("onResume");
		}

		/**
		 * Will be called, whenever Activity looses focus.
		 */
		@Override
		protected void onPause()
		{
  		paused = true;
			super.onPause();
			easy.events.dispatchEvent("onPause");
		}

		/**
		 * Is called by Android activities to communicate with each other
		 * @param requestCode  Activity code registered with startActivityForResult
		 * @param resultCode   Result code of the Activity that created result
		 * @param data         Values returned
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);
			easy.events.dispatchEvent("onActivityResult", requestCode, resultCode, data);
    }

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			easy.events.dispatchEvent("onNewIntent", intent);
		}

		@Override
		protected void onDestroy() {
			Log.i("EasyActivity", "onDestroy");
      super.onDestroy();
			// The event goes out before shutDown so its listeners still run against a live Easy.
			easy.events.dispatchEvent("onDestroy");
			easy.shutDown();
		}

	@Override
	protected void onStart() {
		super.onStart();
		easy.events.dispatchEvent("onStart");
	}

	@Override
	protected void onStop() {
  	super.onStop();
		easy.events.dispatchEvent("onStop");
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
    // The base class's result is kept unless a listener returned a Boolean; for example, false
    // here keeps the menu from being shown.
    final Object ret = easy.events.dispatchEvent("onCreateOptionsMenu", menu);
    boolean result = super.onCreateOptionsMenu(menu);
    if (ret instanceof Boolean) result = (Boolean) ret;
    return result;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
		final Object ret = easy.events.dispatchEvent("onPrepareOptionsMenu", menu);
		boolean result = super.onPrepareOptionsMenu(menu);
		if (ret instanceof Boolean) result = (Boolean) ret;
		return result;
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Scripts listen for this under the name onMenuItemSelected.
    final Object ret = easy.events.dispatchEvent("onMenuItemSelected", item);
    return (ret instanceof Boolean) ? (Boolean) ret : super.onOptionsItemSelected(item);
  }

	@Override
	public void onBackPressed() {
		Object ret = easy.events.dispatchEvent("onBackPressed");
		// Only a TRUE result consumes the press; null, false or any other value falls through to
		// the default back handling.
		if (ret instanceof Boolean && ret == Boolean.TRUE) {
			Log.i("EasyActivity", "onBackPressed event consumed");
		} else {
			Log.i("EasyActivity", "onBackPressed event not consumed");
			super.onBackPressed();
		}
	}

	@Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    easy.events.dispatchEvent("onRequestPermissionsResult", requestCode, permissions, grantResults);
  }

public boolean isPaused() {
		return paused;
}
}
