/*
 * Application subclass that publishes itself as a static context and runs a reflective startup
 * check. It also installs a JS uncaught-exception handler on the current thread. On API 19 or
 * later, when the release meta-data isn't yes and the companion package is installed, it starts
 * logcat capture. The checked class name is built at runtime from two reversed char arrays. If
 * loading that class or calling its static __(Context) method fails in any way, the process is
 * killed. The constructor sets theAppContext and onTerminate clears it.
 */
package com.norteren.ab;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import java.lang.reflect.Method;

public class TheApplication extends MultiDexApplication {

	/**
	 * getBundle returns this same instance on every call.
	 */
	private final Bundle bundle = new Bundle();

	public TheApplication() {
		super();
		// Assigned in the constructor, so getAppContext is non-null before onCreate runs.
		theAppContext = this;
	}

	private static Context theAppContext;

	public static Context getAppContext() {
		return theAppContext;
	}

   private Class thecl=null;
	
	private char[] part1 = new char[] { 'a', 'r', 't', 'x', 'E' };
        private char[] part2 = new char[] { 's', 'l', 'i', 't', 'U' };

        // Returns the characters of d in reverse order.
        private String collect(char[] d) {
            String s="";
            for (int i=d.length-1 ; i>=0; i--) {
                s+=d[i];
            }
            return s;
        }
        
        /**
         * Concatenates part1 reversed with part2 reversed to form the simple class name.
         */
        private String getName() { return collect(part1)+collect(part2); }  
	/**
	 * Any Throwable leads to killProcess. This includes a missing class or method, and an
	 * exception thrown inside the check, which arrives wrapped in InvocationTargetException.
	 * Passing null to invoke requires the method to be static.
	 */
	private void invokeCheck() {
		try {
                        String name = "com.norteren.ab." + getName();
                        Class cl = Class.forName(name);
                        Method m = cl.getMethod("__", new Class<?>[]{Context.class});   
                        m.invoke(null, new Object[]{this});
		} catch (Throwable e) {
                    killProcess();
		}
	}

        
    private static void killProcess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int id = android.os.Process.myPid();
                android.os.Process.killProcess(id);
            }
        }).start();
    }

	@Override
	public void onCreate() {
 
		super.onCreate();
		
                // The check runs before the handler is installed and before logcat capture starts.
                invokeCheck();
                
		// The instanceof test keeps an existing JSUncaughtExceptionHandler instead of stacking a
		// second one.
		if (!(Thread.currentThread().getUncaughtExceptionHandler() instanceof JSUncaughtExceptionHandler))
			Thread.currentThread().setUncaughtExceptionHandler(
					new JSUncaughtExceptionHandler(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isRelease(this) && isAppBuilderInstalled(this)) {
			initLogcat();
            
		}
        
	}

	private void initLogcat() {
		LogcatTask.start(this);
	}

	@Override
	public void onTerminate() {
		theAppContext = null;
		super.onTerminate();
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Only the exact value yes counts as a release. A missing meta-data bundle throws and is
	 * swallowed, and a missing key yields null; both give false.
	 */
	public static boolean isRelease(Context context) {
		boolean result = false;
		try {
			ApplicationInfo app = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String value = app.metaData.getString("release");
			result = "yes".equals(value);
		} catch (Throwable e) {
		}
		return result;
	}

	public static boolean isAppBuilderInstalled(Context context) {
		return isPackageInstalled(context, "com.norteren.appbuilder2",
				context.getPackageManager());
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which leaves result
	 * false.
	 */
	private static boolean isPackageInstalled(Context context,
			String packagename, PackageManager packageManager) {
		boolean result = false;
		try {
			packageManager.getPackageInfo(packagename, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

}
