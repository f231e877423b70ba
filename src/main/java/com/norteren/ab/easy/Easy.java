/*
 * Hosts a Rhino JavaScript runtime for one Android component: an activity, a service, an app
 * widget receiver or a broadcast receiver. Each constructor records its component, then calls
 * initCommon to enter a script context, build the global scope and expose helper objects. It then
 * calls initApp to load the app description from an asset, lets the App and the component's own
 * feature run setup, and finally runs queued after-setup work. Other code then evaluates scripts
 * and calls functions through this object, and hops onto the main thread via mainHandler. When
 * sendDebug is set, diagnostics are also sent as broadcasts to an external console.
 */
package com.norteren.ab.easy;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.norteren.ab.IOUtils;
import com.norteren.ab.TheApplication;
import com.norteren.app.Action;
import com.norteren.app.Activity;
import com.norteren.app.App;
import com.norteren.app.AppObject;
import com.norteren.app.AppWidget;
import com.norteren.app.Dialog;
import com.norteren.app.LayoutResource;
import com.norteren.app.Receiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.json.JsonParser;

public class Easy implements Thread.UncaughtExceptionHandler {
	public TheApplication appContext;
	public final int androidSdk;
	private Handler mainHandler;

	/**
	 * Thread that ran the constructor; the executeOnMainThread overloads compare against it to
	 * decide between running inline and posting.
	 */
	public Thread mainThread;

	private BroadcastReceiver consoleRequestReceiver;
	public String consoleName;

	public Scope global;
	public Console console;
	public Events events;
	/**
	 * Static, so every Easy instance in the process sees the same map under the script name
	 * "sharedData".
	 */
	public final static HashMap<String, Object> sharedData = new HashMap<>();

	public Storage storage;
	public Files files;
	public Dialog dialog;
	public Resources resources;
	public Permissions permissions;

	/**
	 * useLog and useConsole gate logcat output and console forwarding in log and report; console
	 * broadcasts additionally need sendDebug.
	 */
	boolean useConsole = true;
	boolean useLog = true;
	boolean sendDebug = false;

	public EasyActivity activity;
	public AppWidgetReceiver widget;
	public Views views;
	public App app;
	public Intent intent;
	public Context context;

	public EasyReceiver receiver;

	public Activity easyActivity;
	public AppWidget easyWidget;
	public Service service;
	public Receiver easyReceiver;
	public com.norteren.app.Service easyService;

	public boolean debugMode;

	/**
	 * Holds work queued during construction; set to null by runAfterSetup(), and that null is how
	 * runAfterSetup(Runnable) knows setup is over.
	 */
	ArrayList<Runnable> afterSetup = new ArrayList<Runnable>();

	private static final Object[] emptyObjectArray = new Object[0];

	public Easy(EasyActivity activity) {
		androidSdk = Build.VERSION.SDK_INT;
		String simpleName = activity.getClass().getSimpleName();
		Log.i("Easy", "Constructor for activity " + simpleName);
		// Only the constructing thread gets this handler, so its uncaught errors reach the console
		// before normal crash handling.
		Thread.currentThread().setUncaughtExceptionHandler(this);
		consoleName = simpleName;
		this.activity = activity;
		context = activity;
		intent = activity.getIntent();
		// initCommon must run before any addJavaObject call, because it creates the global scope
		// those calls write into.
		initCommon();
		addJavaObject("activity", activity);
		views = new Views(this, activity);
		addJavaObject("views", views);
		initApp();
		app.setup(this);
		// The feature is looked up by the component's simple class name, so the app description
		// must contain an activity entry with exactly that name.
		easyActivity = (Activity) app.findFeature(simpleName, Activity.class);
		if (easyActivity == null)
			throw new Error("Activity node not found for name=" + simpleName);
		easyActivity.setup(this);
		// Runs last, so queued work sees the component's feature fully set up.
		runAfterSetup();
	}

	public Easy(Service service) {
		androidSdk = Build.VERSION.SDK_INT;
		String simpleName = service.getClass().getSimpleName();
		Log.i("Easy", "Constructor for service " + simpleName);
		Thread.currentThread().setUncaughtExceptionHandler(this);
		consoleName = simpleName;
		this.service = service;
		context = service;
		initCommon();
		addJavaObject("service", service);
		initApp();
		app.setup(this);
		easyService = (com.norteren.app.Service) app.findFeature(simpleName, com.norteren.app.Service.class);
		addJavaObject("easyService", this.easyService);
		easyService.setup(this);
		runAfterSetup();
	}

	public Easy(AppWidgetReceiver widget, Context context, Intent intent) {
		androidSdk = Build.VERSION.SDK_INT;
		String simpleName = widget.getClass().getSimpleName();
		Log.i("Easy", "Constructor for appWidgetReceiver " + simpleName);
		Thread.currentThread().setUncaughtExceptionHandler(this);
		consoleName = simpleName;
		this.widget = widget;
		this.context = context;
		this.intent = intent;
		initCommon();
		addJavaObject("widget", widget);
		addJavaObject("widgetIntent", intent);
		initApp();
		app.setup(this);
		easyWidget = (AppWidget) app.findFeature(simpleName, AppWidget.class);
		easyWidget.setup(this);
		runAfterSetup();
	}

	public Easy(EasyReceiver receiver, Context context, Intent intent) {
		androidSdk = Build.VERSION.SDK_INT;
		String simpleName = receiver.getClass().getSimpleName();
		Log.i("Easy", "Constructor for receiver " + simpleName);
		Thread.currentThread().setUncaughtExceptionHandler(this);
		consoleName = simpleName;
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
		initCommon();
		addJavaObject("receiver", receiver);
		addJavaObject("receiverIntent", intent);
		initApp();
		app.setup(this);
		easyReceiver = (Receiver) app.findFeature(simpleName, Receiver.class);
		easyReceiver.setup(this);
		runAfterSetup();
	}

	private void runAfterSetup() {
		// The size is re-read on every pass, so work queued by a runnable during this loop is also
		// run, in order.
		for (int i = 0; i < afterSetup.size(); i++) {
			Runnable r = afterSetup.get(i);
			r.run();
		}
		// From here on, runAfterSetup(Runnable) runs work immediately instead of queueing it.
		afterSetup = null;
	}

	public TheContext cx() {
		// Relies on the calling thread having entered a TheContext, as initCommon does for the
		// constructing thread.
		return (TheContext)org.mozilla.javascript.Context.getCurrentContext();
	}

	public ExecutionStack getStack() {
		return cx().getStack();
	}

	public Scope getGlobal() {
		return global;
	}

	public void dispatchEvent(String id, String data) {
		Log.i("Easy", "dispatchEvent name=" + id + ", data=" + data);
		// Null data dispatches the event with no arguments; any other text must be a JSON array.
		if (data == null) {
			Log.i("Easy", "dispatching event without parameters: " + id);
			events.dispatchEvent(id);
		} else {
			try {
				// For example "[1,\"a\"]" gives a two-element argument array; elements are passed
				// as org.json values without conversion to script objects.
				JSONArray ja = new JSONArray(data);
				int n = ja.length();
				Object[] objects = new Object[n];
				for (int i = 0; i < n; i++)
					objects[i] = ja.get(i);
				Log.i("Easy", "dispatching event " + id + " with array length=" + objects.length);
				events.onEvent(id, objects);
			} catch (JSONException ex) {
				Log.e("Easy", "error parsing data: " + data, ex);
				log("Invalid array data for event: " + id, "dispatchEvent", 0);
			}
		}
	}

	public void executeOnMainThread(final String jsCode) {
		// Uses the activity's UI thread, so only instances built from an activity can use this
		// overload; errors are reported with the source name "WebView".
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				evaluate(jsCode, "WebView");
			}
		});
	}

	private void getDebugModeFromManifest() {
		try {
			ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// debugMode becomes true only for the exact meta-data value "yes"; an app with no
			// meta-data bundle throws the NullPointerException caught below and leaves it false.
			debugMode = "yes".equals(aInfo.metaData.getString("debugMode", null));
		} catch (PackageManager.NameNotFoundException ex) {
			Log.i("Easy", "No debugMode in app meta-data");
		} catch (NullPointerException ex) {
			Log.i("Easy", "No app meta-data ");
		}
	}

	public EasyActivity getActivity() {
		return activity;
	}

	public android.app.Activity getActivity1() {
		return activity;
	}

	public void startActivityForResult(Intent intent, int code) {
		activity.startActivityForResult(intent, code);
	}

	/**
	 * XORs data in place with scram repeated as needed. For 5 data bytes and a 2-byte key, the key
	 * positions are 0,1,0,1,0. Applying it twice with the same key restores the input.
	 */
	private void scramble(byte[] data, byte[] scram) {
		int pos = 0;
		for (int i = 0; i < data.length; i++) {
			data[i] ^= scram[pos];
			pos++;
			if (pos >= scram.length) pos = 0;
		}
	}

	private void initApp() {
		app = new App();
		try {
			// Goes through openAsset, so in debug mode a copy pushed to the files directory takes
			// precedence over the packaged asset.
			InputStream dis = openAsset("_system_/app.easy");
			byte[] bytes = Base64.decode(IOUtils.readInputStreamToString(dis), Base64.DEFAULT);
			String rawPass = context.getPackageName();
			byte[] scram;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(rawPass.getBytes());
                // The key is the 16-byte MD5 digest of the package name, so the asset content only
                // parses for the package it was prepared for.
                scram = md.digest();
            } catch (Exception ex) {
                throw new Error(ex);
            }
			scramble(bytes, scram);
			// The bytes are decoded with the platform default charset before JSON parsing.
			String json = new String(bytes);
			JSONObject dictionary = new JSONObject(json);
			app.init(dictionary);
		} catch (IOException ex) {
			// Any read or parse failure becomes an Error, aborting the constructor before the
			// component's feature is set up.
			throw new Error(ex);
		}catch (JSONException ex) {
			throw new Error(ex);
		}
		Log.i("Easy", "Initialization finished");
	}

	public void addJavaObject(String id, Object object) {
		// Wrap the object
		Object wrappedField = org.mozilla.javascript.Context.javaToJS(object, global.toScriptable());

		// Add the wrapped object to the scope to be visible from the
		// Javascript code
		ScriptableObject.putProperty(global.toScriptable(), id, wrappedField);
	}

	/**
	 * Work handed in after the set-up pass runs at once.
	 */
	public void runAfterSetup(Runnable r) {
		// While the constructor is still running, the work is queued instead and runs after the
		// component's setup, in the order it was handed in.
		if (afterSetup == null) r.run();
		else afterSetup.add(r);
	}

	private void initCommon() {
		// Runs first, so debugMode is known before initApp opens assets through openAsset.
		getDebugModeFromManifest();

		mainThread = Thread.currentThread();

		// The global factory can be installed only once per process, so later instances reuse the
		// one already set.
		if (!(ContextFactory.getGlobal() instanceof CxFactory))
			ContextFactory.initGlobal(new CxFactory());

		// Enters a script context on this thread; cx() and every later script call on this thread
		// depend on it.
		TheContext.enter();
		TheContext.cx().init();

		mainHandler = new Handler(context.getMainLooper());

		// Console wiring is attempted only in non-release builds, and only when TheApplication
		// reports the builder app as installed.
		if (!TheApplication.isRelease(context)) {
			if(TheApplication.isAppBuilderInstalled(context)) {
				sendDebug = true;
				registerConsole();
			}
		}
		appContext = (TheApplication)context.getApplicationContext();
		resources = context.getResources();

		permissions = new Permissions(this);
		files = new Files(context, this);
		storage = new Storage(context, "easy.storage", this);
		console = new Console(this);
		events = new Events(this);

		// The global scope is created here, and every addJavaObject call below depends on it;
		// "easy" and "engine" both expose this same object.
		global = new Scope(this);

		addJavaObject("easy", this);
		addJavaObject("console", console);
		addJavaObject("events", events);
		addJavaObject("sharedData", sharedData);
		addJavaObject("storage", storage);
		addJavaObject("persist", new Persist(this, context));
		addJavaObject("files", files);
		addJavaObject("context", context);
		addJavaObject("appContext", context.getApplicationContext());
		addJavaObject("assets", context.getAssets());
		addJavaObject("resources", context.getResources());
		addJavaObject("engine", this);
		addJavaObject("Timeout", new Timeout(this));

		// Set last, after the context exists, so compile and runtime script errors are routed
		// through report.
		cx().setErrorReporter(new TheErrorReporter());
	}

	private class TheErrorReporter implements ErrorReporter {

		/**
		 * Forwards Rhino diagnostics to the console, labelled "warning", "compile" or "runtime".
		 */
		@Override
		public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
			report("warning", message, sourceName, line, lineSource, lineOffset);
		}

		@Override
		public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
			report("compile", message, sourceName, line, lineSource, lineOffset);
		}

		@Override
		public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
			report("runtime", message, sourceName, line, lineSource, lineOffset);
			// Rhino throws the returned exception, so script runtime errors surface to Java
			// callers as JavascriptRuntimeError.
			return new JavascriptRuntimeError(message, sourceName, line);
		}
	}

	public class JavascriptRuntimeError extends EvaluatorException {
		public JavascriptRuntimeError(String message, String sourceName, int line) {
			super(message, sourceName, line);
		}
	}

	public InputStream openAsset(String path) throws IOException {
		InputStream result;
		// In debug mode a file with the same relative path under the quick-mode assets directory
		// overrides the packaged asset; the caller must close the returned stream.
		if (debugMode) {
			// check the assets sent in quick mode first
			File assetsRoot = new File(context.getFilesDir(), QuickModeService.ASSETS_DIR);
			File file = new File(assetsRoot, path);
			if (file.isFile()) {
				Log.i("Easy", "Opening asset " + path + ", file: " + file.toString());
				result = new FileInputStream(file);
			} else {
				Log.i("Easy", "Opening real asset " + path);
				result = context.getAssets().open(path);
			}
		} else {
			Log.i("Easy", "Opening real asset " + path);
			result = context.getAssets().open(path);
		}
		return result;
	}

	public Scriptable newObject() {
		return global.newObject();
	}

	/**
	 * Unlike newObject(), builds the object in the given scope instead of the global one.
	 */
	public Scriptable newObject(Scriptable scope) {
		return cx().newObject(scope);
	}

	public Scriptable newArray() {
		return global.newArray();
	}

	public Object call(Scriptable thisObj, String method, Object[] params) {
		// Looks the method up on thisObj; a missing property or a non-function value fails this
		// cast with ClassCastException.
		Function f = (Function) thisObj.get(method, thisObj);
		// Null params are treated as no arguments.
		Object[] os = params == null ? emptyObjectArray : params;
		Object o = f.call(cx(), thisObj, thisObj, os);
		// Wrapped Java objects are returned as the underlying Java object; other script values
		// come back unchanged.
		if (o instanceof NativeJavaObject) {
			o = ((NativeJavaObject) o).unwrap();
		}
		return o;
	}

	public Object call(Function f, Object[] params) {
		Object[] os = params == null ? emptyObjectArray : params;
		// Both the this-object and the scope are the global scope.
		Object o = f.call(cx(), global.toScriptable(), global.toScriptable(), os);
		if (o instanceof NativeJavaObject) {
			o = ((NativeJavaObject) o).unwrap();
		}
		return o;
	}

	public Object execute(Action action, Scope env) {
		// A null action does nothing and yields the scope's current result instead.
		return action == null
			? env.result()
			: cx().getStack().executeAction(action, env);
	}

	public Object evaluate(String js) {
		return evaluate(js, "<evaluate>");
	}

	public Object evaluate(String src, String sourceName) {
		// Script line numbers start at 1, and no security domain is passed.
		return cx().evaluateString(global.toScriptable(), src, sourceName, 1, null);
	}

	public int getIntRef(String name, String folder) {
		if (name == null) throw new Error("name is null for Easy.getIntRef()");
		// A resource reference such as "@layout/main" is looked up as "layout/main"; getIdentifier
		// returns 0 when nothing matches.
		if (name.startsWith("@")) name = name.substring(1);
		return resources.getIdentifier(name, folder, context.getPackageName());
	}

	public AppObject findFeature(String name) {
		// Features of the current activity shadow app-level features with the same name;
		// non-activity components search only the app.
		AppObject a = null;
		if (easyActivity != null)
			a = easyActivity.findFeature(name);
		if (a == null)
			a = app.findFeature(name);
		return a;
	}

	public AppObject findFeature(String name, Class<? extends AppObject> clazz) {
		AppObject a = null;
		if (easyActivity != null)
			a = easyActivity.findFeature(name, clazz);
		if (a == null)
			a = app.findFeature(name, clazz);
		return a;
	}

	public Object parseJson(String json) throws JsonParser.ParseException {
		// Produces script objects and arrays in the global scope rather than org.json values, and
		// throws ParseException on malformed text.
		JsonParser p = new JsonParser(cx(), global.toScriptable());
		return p.parseValue(json);
	}

	public boolean toBoolean(Object o, boolean defValue) {
		try {
			// Any conversion failure leaves defValue as the result; the same pattern holds for the
			// other defaulted converters below.
			defValue = TheContext.toBoolean(o);
		}
		catch (Throwable ex) {
		}
		return defValue;
	}

	public int toInt(Object o) {
		double d = TheContext.toNumber(o);
		// Rounds half up: 2.5 gives 3 and -2.5 gives -2, and NaN gives 0. Values beyond the int
		// range wrap in the narrowing cast, so 3e9 becomes -1294967296.
		return (int) Math.round(d);
	}

	public int toInt(Object o, int defValue) {
		try {
			double d = TheContext.toNumber(o);
			defValue = (int) Math.round(d);
		}
		catch (Throwable ex) {
		}
		return defValue;
	}

	public double toDouble(Object o) {
		return TheContext.toNumber(o);
	}

	public double toDouble(Object o, double defValue) {
		try {
			defValue = TheContext.toNumber(o);
		} catch (Throwable ex) {
		}
		return defValue;
	}

	public String toString(Object o) {
		return TheContext.toString(o);
	}

	public String toString(Object o, String defValue) {
		try {
			defValue = TheContext.toString(o);
		} catch (Throwable ex) {
		}
		return defValue;
	}

	public Scriptable toObject(Object o) {
		return TheContext.toObject(o, getGlobal().toScriptable());
	}

	public Object javaToJS(Object o) {
		return TheContext.javaToJS(o, getGlobal().toScriptable());
	}

	public void runLater(Runnable r) {
		// The new Handler binds to the calling thread's Looper, so this works only on a thread
		// that has one, and it runs r later on that same thread.
		new Handler().post(r);
	}

	public void shutDown() {
		// Posting defers the unregister until after the current work on this thread; every failure
		// here is swallowed.
		runLater(new Runnable() {
			@Override final public void run() {
				try {
					if (consoleRequestReceiver != null) {
						try {
							context.unregisterReceiver(consoleRequestReceiver);
						}
						catch (Throwable ex) {}
						consoleRequestReceiver = null;
						// "detach" is sent only when a console receiver had been registered,
						// mirroring the "attach" sent in registerConsole.
						sendEventToConsole("detach");
					}
				}
				catch (Throwable ex) {}
			}
		});
	}

	public void runOnMainThread(final Function function) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The function runs with its parent scope, a null this-object and no arguments.
				function.call(cx(), function.getParentScope(), null, emptyObjectArray);
			}
		});
	}

	public void executeOnMainThread(Runnable runnable) {
		// Runs inline when already on the constructing thread; otherwise it is posted and runs
		// later.
		if (Thread.currentThread() == mainThread) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public void executeOnMainThread(Runnable r, boolean forcePost) {
		if (forcePost || Thread.currentThread() != mainThread) mainHandler.post(r);
		else r.run();
	}

	public void executeOnMainThread(Runnable r, long delay) {
		// Always posts, even on the main thread, and runs no earlier than delay milliseconds
		// later.
		mainHandler.postDelayed(r, delay);
	}

	public boolean executeOnMainThread(final Action action, final Scope scope) {
		// Returns true only when the action ran synchronously; false means it was only queued.
		boolean result;
		if (Thread.currentThread() == mainThread) {
			execute(action, scope);
			result = true;
		}
		else {
			// post the action to the main thread
			mainHandler.post(new Runnable() {
				@Override final public void run() {
					// A posted action runs in a fresh Scope built from the caller's scope, while
					// the inline path uses the caller's scope directly.
					Scope env = new Scope(Easy.this, scope);
					execute(action, env);
				}
			});
			result = false;
		}
		return result;
	}

	/**
	 * With forcePost, the action is queued even on the main thread, so the caller's current work
	 * finishes first.
	 */
	public boolean executeOnMainThread(final Action action, final Scope scope, boolean forcePost) {
		boolean result;
		if (forcePost || Thread.currentThread() != mainThread) {
			// post the action to the main thread
			mainHandler.post(new Runnable() {
				@Override final public void run() {
					Scope env = new Scope(Easy.this, scope);
					execute(action, env);
				}
			});
			result = false;
		}
		else {
			// already on the main thread, run it directly
			execute(action, scope);
			result = true;
		}
		return result;
	}

	public void executeOnMainThread(final Action action, final Scope scope, long delayMillis) {
		mainHandler.postDelayed(new Runnable() {
			@Override final public void run() {
				Scope env = new Scope(Easy.this, scope);
				execute(action, env);
			}
		}, delayMillis);
	}

	public void log(String message, String sourceName, int line) {
		if (useLog) {
			// Logcat output goes under the tag "JavascriptEngine" as "source:line: message".
			Log.i("JavascriptEngine", sourceName + ":" + line + ": " + message);
		}
		if (useConsole) {
			sendToConsole(sourceName, line, message);
		}
	}

	public String getRealClassName(AppObject o) {
		String result;
		// Classes under com.norteren.app. get a shortened name. For example,
		// "com.norteren.app.some_pkg.Button" keeps "some_pkg", upper-cases the first letter and
		// each letter after '_' or '.', drops the '_', and gives "SomePkg.Button".
		if (o == null) {
			result = "null";
		} else {
			String prefix = "com.norteren.app.";
			String s = o.getClass().getName();
			if (s.startsWith(prefix)) {
				String pack = s.substring(prefix.length());
				String cname = o.getClass().getSimpleName();
				// A class directly in that package, where the remainder is just the simple name,
				// yields the simple name alone.
				if (pack.length() <= cname.length()) {
					result = cname;
				} else {
					pack = pack.substring(0, pack.length() - cname.length() - 1);
					StringBuilder sb = new StringBuilder();
					int n = pack.length();
					for (int i = 0; i < n; i++) {
						char ch = pack.charAt(i);
						if (i == 0 || pack.charAt(i - 1) == '_' || pack.charAt(i - 1) == '.')
							ch = Character.toUpperCase(ch);
						if (ch != '_') sb.append(ch);
					}
					pack = sb.toString();
					result = pack + "." + cname;
				}
			} else {
				// Classes outside the prefix keep their full name.
				result = s;
			}
		}
		return result;
	}

	/**
	 * The broadcast action and extra keys shared by the console senders below.
	 */
	public static final String BROADCAST_CONSOLE_MESSAGE = "com.norteren.ablib.CONSOLE_MESSAGE";
	public static final String CM_SOURCE = "source";
	public static final String CM_LINE_NUMBER = "line";
	public static final String CM_MESSAGE = "message";
	public static final String CM_PACKAGE = "package";

	private void registerConsole() {
		if (useConsole && sendDebug) {
			IntentFilter crFilter = new IntentFilter(
					"com.norteren.ablib.CONSOLE_REQUEST/" + context.getPackageName() + "/" + consoleName);
			consoleRequestReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String js = intent.getStringExtra("js");
					// Script text received from the console is evaluated in the global scope.
					evaluate(js);
				}
			};
			try {
				context.registerReceiver(consoleRequestReceiver, crFilter);
			}
			catch (Throwable ex) {
			}
			// "attach" is sent even if registration failed, since that failure is ignored.
			sendEventToConsole("attach");
		}
	}

	private void sendEventToConsole(String event) {
		if (useConsole && sendDebug) {
			Intent intent = new Intent(BROADCAST_CONSOLE_MESSAGE);
			// "webId" identifies the sending component by its simple class name in every console
			// message.
			intent.putExtra("webId", consoleName);
			intent.putExtra(CM_PACKAGE, context.getApplicationInfo().packageName);
			intent.putExtra("event", event);
			context.sendBroadcast(intent);
		}
	}

	private Bundle throwableToBundle(Throwable t) {
		Bundle b = new Bundle();
		// A RuntimeException that wraps a RhinoException is reported as the Rhino exception
		// itself, so the script source and line survive.
		if (t instanceof RuntimeException && t.getCause() instanceof RhinoException) t = t.getCause();
		if (t instanceof RhinoException) {
			RhinoException re = (RhinoException) t;
			String srcName = re.sourceName();
			Log.i("JavascriptEngine", "srcName=" + srcName);
			if (srcName != null) b.putString("src", srcName);
			// The line is stored as a string here, whereas sendErrorToConsole stores line and col
			// as ints.
			b.putString("line", "" + re.lineNumber());
			Throwable cause = re.getCause();
			if (cause != null) {
				b.putString("message", t.getMessage());
			} else {
				// Without a cause, details() supplies the bare script message without source
				// information.
				b.putString("message", re.details());
			}
		}
		else if (t instanceof AppObject.AppError) {
			AppObject.AppError err = (AppObject.AppError) t;
			Object obj = err.getObject();
			if (obj != null) {
				b.putString("objType", obj.getClass().getName());
			}
			String field = err.getField();
			if (field != null) {
				b.putString("field", field);
			}
			String detail = err.getDetail();
			if (detail != null) {
				b.putString("message", detail);
			}
		}
		else if (t instanceof ExecutionStack.ExecutionError) {
			ExecutionStack.ExecutionError err = (ExecutionStack.ExecutionError) t;
			Throwable cause = err.getCause();
			b.putString("traceText", err.toString());
			b.putString("message", cause.getMessage());
			b.putString("type", cause.getClass().getName());
		}
		else {
			b.putString("type", t.getClass().getName());
			b.putString("message", t.getMessage());
		}
		// Recurses down the cause chain, nesting each cause's bundle under "cause".
		Throwable cause = t.getCause();
		if (cause != null) {
			b.putBundle("cause", throwableToBundle(cause));
		}
		return b;
	}

	public void sendExceptionToConsole(Throwable error) {
		if (useConsole && sendDebug) {
			Intent intent = new Intent(BROADCAST_CONSOLE_MESSAGE);
			intent.putExtra("webId", consoleName);
			intent.putExtra(CM_PACKAGE, context.getApplicationInfo().packageName);
			intent.putExtra("exception", throwableToBundle(error));
			if (error instanceof ExecutionStack.ExecutionError) {
				// An ExecutionError's trace text is also placed at the top level of the intent,
				// besides inside the exception bundle.
				intent.putExtra("traceText", error.toString());
			}
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Used for Rhino compile, warning and runtime diagnostics through report, with the label
	 * passed as type.
	 */
	public void sendErrorToConsole (String type, String message, String src, int line, String lineSource, int col) {
		if (useConsole && sendDebug) {
			Bundle b = new Bundle();
			b.putString("type", type);
			b.putString("message", message);
			b.putString("src", src);
			b.putInt("line", line);
			b.putString("lineSource", lineSource);
			b.putInt("col", col);
			Intent intent = new Intent(BROADCAST_CONSOLE_MESSAGE);
			intent.putExtra("webId", consoleName);
			intent.putExtra(CM_PACKAGE, context.getApplicationInfo().packageName);
			intent.putExtra("error", b);
			context.sendBroadcast(intent);
		}
	}

	public void sendToConsole(String source, int line, String message) {
		if (useConsole && sendDebug) {
			Intent intent = new Intent(BROADCAST_CONSOLE_MESSAGE);
			// Unlike the other console broadcasts, this one is limited to a single receiving
			// package.
			intent.setPackage("com.norteren.appbuilder2");
			intent.putExtra(CM_PACKAGE, context.getPackageName());
			intent.putExtra(CM_SOURCE, source);
			intent.putExtra(CM_LINE_NUMBER, line);
			intent.putExtra(CM_MESSAGE, message);
			intent.putExtra("webId", consoleName);
			context.sendBroadcast(intent);
		}
	}

	public void report(Throwable t) {
		if (useLog) {
			Log.e("JavascriptEngine", "error", t);
		}
		if (useConsole) {
			sendExceptionToConsole(t);
		}
	}

	public void report(String type, String message, String src, int line, String lineSource, int col) {
		// Goes to the console only, with no logcat line, unlike report(Throwable).
		sendErrorToConsole(type, message, src, line, lineSource, col);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Reports first, so the console sees the error.
		report(ex);
		// The default handler then ends the process, as it would without this one.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler != null) handler.uncaughtException(thread, ex);
	}

    public Scope getGlobalScope() {
        return global;
    }

    private View inflateViewForId(int id) {
        // Inflating with a null parent returns the layout's root view unattached; it needs the
        // activity's inflater.
        return activity.getLayoutInflater().inflate(id, null);
    }

	private View inflateViewForName(String name, Scope scope) {
		int id = getIntRef(name, "layout");
		// A name with no matching layout resource is an Error instead of a null view.
		if (id == 0) throw new Error("Layout not found: " + name);
		View v = inflateViewForId(id);
		int slashPos = name.indexOf('/');
		// Only the part after the first slash is used for the feature lookup, so "layout/main"
		// looks up "main"; a name starting with '/' is used unchanged.
		name = (slashPos > 0) ? name.substring(slashPos + 1) : name;
		AppObject resource = app.findFeature(name, LayoutResource.class);
		if (resource instanceof LayoutResource) {
			LayoutResource lr = (LayoutResource)resource;
			if (lr.view != null) {
				lr.view.setupView(v, scope);
			}
		}
		return v;
	}

    public View inflateView(Object o, Scope scope) {
		View v;
		// Picks how to obtain a view by the argument's type: null yields null, a View is returned
		// as is, names go through inflateViewForName, and a Number is a layout resource id.
		if (o == null) {
			v = null;
		}
		else if (o instanceof View) {
			v = (View)o;
		}
		else if (o instanceof com.norteren.app.View) {
			com.norteren.app.View av = (com.norteren.app.View)o;
			v = inflateViewForName(av.getId(), scope);
			// After inflation by its id, the app view also applies its own setup to the new view
			// in the given scope.
			av.setupView(v, scope);
		}
		else if (o instanceof ResourceReferenceProvider) {
			String ref = ((ResourceReferenceProvider)o).getReference();
			v = inflateViewForName(ref, scope);
		}
		else if (o instanceof String) {
			v = inflateViewForName(o.toString(), scope);
		}
		else if (o instanceof Number) {
			v = inflateViewForId(((Number)o).intValue());
		}
		else {
			// Any other argument type is an Error.
			throw new Error("Wrong type");
		}
        return v;
    }
}
