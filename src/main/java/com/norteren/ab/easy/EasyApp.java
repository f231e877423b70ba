/*
 * Names the asset paths of the app's system folder and loads control scripts from the assets as
 * UTF-8 text.
 */
package com.norteren.ab.easy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norteren.ab.IOUtils;

public class EasyApp {

	public static final String CONTROL_FOLDER = "_system_/control";
	public static final String CONTROL_INIT_CODE = CONTROL_FOLDER + "/easy.js";
	public static final String APP_PATH = "_system_/app.easy";
	public static final String FILES_PATH = "_system_/files";

	private static EasyApp theInstance;
	
	public static EasyApp getInstance() {
		return theInstance;
	}

	public static String getControlInitCode(Context context) {
		try {
			return IOUtils.readInputStreamToString(context.getAssets().open(CONTROL_INIT_CODE), "UTF-8");
		} catch(Throwable ex) {
			Log.e("EasyApp", "error", ex);
			// Any failure, such as a missing asset, is logged and rethrown as an unchecked Error,
			// so callers have nothing to catch.
			throw new Error(ex);
		}
	}

	public static String getActivityControlCode(Activity activity) {
		try {
			// The script name comes from the activity's class; for example, EasyActivity loads
			// _system_/control/EasyActivity.js.
			return IOUtils.readInputStreamToString(activity.getAssets().open(CONTROL_FOLDER + "/" + activity.getClass().getSimpleName() + ".js"), "UTF-8");
		} catch(Throwable ex) {
			Log.e("EasyApp", "error", ex);
			throw new Error(ex);
		}
	}
}
