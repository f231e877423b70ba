/*
 * Action node that schedules a broadcast alarm through the system AlarmManager. It builds an
 * intent addressed to a receiver class in the app's own package and wraps it in a PendingIntent.
 * It then resolves the alarm type by name from AlarmManager's constants and turns small times into
 * times relative to now. Finally it calls the AlarmManager method named by method, replacing newer
 * method names on older SDK levels. Unknown type or method names raise an AppError that names the
 * offending field.
 */
package com.norteren.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.lang.reflect.Field;

public class Set extends Action {
  public Object method;
  public Object type;
  public Object receiver;
  public Object intent;
  public Action time;
  public Action period;

  /**
   * Static, so one sequence is shared by every alarm Set node; it starts at zero, so the first
   * request code is 1.
   */
  private static int codeCounter;

  @Override
  public Object execute(Scope scope) {
    String className = evalToString(receiver, null, scope);
    String pack = easy.context.getPackageName();
    if (className != null) {
      // ".MyReceiver" becomes "<package>.MyReceiver", and a bare "MyReceiver" gets the package and
      // a dot put in front; a name with a dot anywhere else is used as given.
      if (className.startsWith(".")) {
        className = pack + className;
      } else if (className.indexOf(".") < 0) {
        className = pack + "." + className;
      }
    }

    Object intentValue = executeIfAction(intent, scope);
    // The app's own Intent wrapper is turned into an Android intent; any other value that is not
    // an Android intent is replaced by an empty intent below.
    if (intentValue instanceof com.norteren.app.Intent) {
      com.norteren.app.Intent aIntent = (com.norteren.app.Intent) intentValue;
      intentValue = aIntent.getIntent(scope);
    }
    android.content.Intent anIntent;
    if (intentValue instanceof android.content.Intent) {
      anIntent = (android.content.Intent) intentValue;
    } else {
      anIntent = new android.content.Intent();
    }
    if (className != null) {
      // The component's package is always this app's package, whatever the class name says.
      anIntent.setClassName(pack, className);
    }

    // Each call, of any Set node, gets a new request code, so a new alarm gets its own
    // PendingIntent and does not replace an earlier one with an equal intent.
    int requestCode = ++codeCounter;
    PendingIntent alarmIntent = PendingIntent.getBroadcast(easy.context, requestCode, anIntent, 0);

    long periodValue = 0;
    // Without a period node the interval stays 0; only the two repeating methods use it.
    if (period != null) {
      periodValue = evalToLong(period, 0L, scope);
    }

    String theType = evalToString(type, null, scope);
    int intType;
    try {
      // The type is looked up as a public field name of AlarmManager, such as RTC_WAKEUP; a null
      // or unknown name, or any other reflection failure, becomes an AppError on the type field.
      Field field = AlarmManager.class.getField(theType);
      intType = field.getInt(null);
    } catch (Throwable throwable) {
      throw new AppObject.AppError("Invalid type value: " + theType, "type");
    }

    long timeValue = evalToLong(time, 0L, scope);
    // Values below this threshold are offsets: for RTC a time of 60000 becomes now plus 60000 ms,
    // and values at or above the threshold are used as absolute times.
    if (timeValue < 1471228928L) {
      // small values are treated as relative to the current time, which for the ELAPSED types is
      // the time since boot
      boolean elapsed = intType == AlarmManager.ELAPSED_REALTIME || intType == AlarmManager.ELAPSED_REALTIME_WAKEUP;
      timeValue += elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    String theMethod = evalToString(method, null, scope);

    // fall back to methods available on older platforms
    if (easy.androidSdk < Build.VERSION_CODES.M) {
      if ("setAndAllowWhileIdle".equals(theMethod)) {
        theMethod = "set";
      }
      if ("setExactAndAllowWhileIdle".equals(theMethod)) {
        theMethod = "setExact";
      }
      // Below KitKat both exact methods end at plain set: setExactAndAllowWhileIdle became
      // setExact above and becomes set here.
      if (easy.androidSdk < Build.VERSION_CODES.KITKAT) {
        if ("setExact".equals(theMethod)) {
          theMethod = "set";
        }
      }
    }

    AlarmManager alarmMgr = (AlarmManager) easy.context.getSystemService(Context.ALARM_SERVICE);
    // Each name maps to the AlarmManager call of the same name; a null or unlisted name raises an
    // AppError on the method field, after the PendingIntent has already been made.
    if ("set".equals(theMethod)) {
      alarmMgr.set(intType, timeValue, alarmIntent);
    } else if ("setExact".equals(theMethod)) {
      alarmMgr.setExact(intType, timeValue, alarmIntent);
    } else if ("setRepeating".equals(theMethod)) {
      alarmMgr.setRepeating(intType, timeValue, periodValue, alarmIntent);
    } else if ("setAndAllowWhileIdle".equals(theMethod)) {
      alarmMgr.setAndAllowWhileIdle(intType, timeValue, alarmIntent);
    } else if ("setExactAndAllowWhileIdle".equals(theMethod)) {
      alarmMgr.setExactAndAllowWhileIdle(intType, timeValue, alarmIntent);
    } else if ("setInexactRepeating".equals(theMethod)) {
      alarmMgr.setInexactRepeating(intType, timeValue, periodValue, alarmIntent);
    } else {
      throw new AppObject.AppError("Invalid method: " + theMethod, "method");
    }
    return scope.result();
  }
}
