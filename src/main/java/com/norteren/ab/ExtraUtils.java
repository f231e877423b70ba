/*
 * Gates startup on resource marks and on the companion package's signature, ending the process or
 * the activity when they don't match. checkOne and checkTwo both begin by comparing the
 * _appbuilder_ string resource with a six-character MD5 mark of the package name. A match,
 * combined with SignatureCheck meta-data set to none, returns early. Next, the abc_tail_color
 * value is passed to SC.tx, and then checkAppBuilder tests the companion package's certificate.
 * checkOne accepts any Context and kills the process on failure. checkTwo accepts an Activity and
 * either finishes it or hands off to the companion package with an explicit intent.
 */
package com.norteren.ab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

public class ExtraUtils {

    /**
     * Hashes the default-charset bytes of data with MD5, Base64-encodes the 16-byte digest (24
     * characters) and keeps the first six. Any failure is logged and yields null, and a null mark
     * never satisfies the callers' value.equals test.
     */
    private static String makeMark(String data) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data.getBytes());
                s = Base64.encodeToString(md.digest(), 0).substring(0, 6);
            } catch (Throwable e) {
                Log.d("makeMark", e.toString());
                s = null;
            }
            return s;
        }

    /**
     * The kill runs on a new thread, so the caller returns and keeps executing meanwhile. As a
     * result, checkOne can reach a second kill call after the first.
     */
    private static void killProcess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int id = android.os.Process.myPid();
                android.os.Process.killProcess(id);
            }
        }).start();
    }

    /**
     * Runs checkOne and nothing else.
     */
    public static void __(Context context) {
        ExtraUtils.checkOne(context);
    }

    /**
     * Returns without scheduling a kill in three cases: the mark matches and SignatureCheck is
     * none; the mark matches and SC.tx returns true; or SC.tx returns true, the companion package
     * is signed as expected and device_id matches. Every other path kills the process.
     */
    public static void checkOne(Context context) {
        Resources res = context.getResources();
        String pack = context.getPackageName();

        boolean unr=false;
        
        int id = res.getIdentifier("_appbuilder_", "string", context.getPackageName());
        // getIdentifier returns 0 when no _appbuilder_ string exists, so unr stays false and every
        // later check runs.
        if (id > 0) {
            String value = res.getString(id);
            // The mark input is the package name, a hyphen, and the name's length times 13. For a
            // package named a.b, the input is a.b-39.
            final String data = pack + "-" + pack.length() * 13;
            final String markData = makeMark(data);
           
            unr = value!=null && value.equals(markData);
        }
        if (unr) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // If the meta-data bundle is missing or the lookup fails, the exception is
                // swallowed and the checks continue.
                if ( "none".equals(ai.metaData.getString("SignatureCheck"))) return;
            } catch (Throwable t) {
            }
        }
       
        id = res.getIdentifier("abc_tail_color", "color", pack);
        // A missing abc_tail_color resource also schedules a kill. res.getInteger reads the color
        // entry as a plain int.
        if (id != 0) {
            int value = res.getInteger(id);
            if (!SC.tx(context, value)) {
                killProcess();
            }
        } else {
            killProcess();
        }
          // With a matching mark, the signature and device checks are skipped, even if a kill was
          // just scheduled.
          if (unr) return;
        
        if (checkAppBuilder(context)) {
            id = res.getIdentifier("device_id", "integer", context.getPackageName());
            if (id != 0) {
                int deviceId = res.getInteger(id);
                // Build.TIME is a long, so the cast keeps only its low 32 bits, and device_id must
                // equal that truncated value. The toast is shown only on this accepted path.
                if (deviceId == (int)Build.TIME) {
                    Toast.makeText(context, "This app has been built without subscription. It will not work on other devices", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // Reached when the companion package check fails, device_id is missing, or device_id
        // doesn't match.
        killProcess();
    }

    /**
     * Returns true when the activity may continue, and false when it has been finished or handed
     * off to the companion package. Unlike checkOne, it ignores SC.tx's result and never kills the
     * process.
     */
    public static boolean checkTwo(Activity activity) {

        Resources res = activity.getResources();
        String pack = activity.getPackageName();

        boolean unr=false;
        
        int id = res.getIdentifier("_appbuilder_", "string", activity.getPackageName());
        if (id > 0) {
            String value = res.getString(id);
            final String data = pack + "-" + pack.length() * 13;
            final String markData = makeMark(data);
           
            unr = value!=null && value.equals(markData);
        }
        if (unr) {
            try {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if ( "none".equals(ai.metaData.getString("SignatureCheck"))) return true;
            } catch (Throwable t) {
            }
        }
        
        
        id = res.getIdentifier("abc_tail_color", "color", pack);
        // After SC.cb and finish, execution continues, so a true return is still possible when the
        // mark matched.
        if (id == 0) {
            SC.cb();
            activity.finish();
        } else {
            int value = res.getInteger(id);
            SC.tx(activity, value);
        }

        if (unr) return true;
        
        // Without a correctly signed companion package, the method opens InstallActivity and
        // finishes this activity.
        if (!checkAppBuilder(activity)) {
            startInstallActivity(activity);
            activity.finish();
            return false;
        }

        // setPackage confines the intent to the companion package. The extras carry this app's
        // package name and the calling activity's class name.
        final Intent intent = new Intent("com.norteren.appbuilder2.start");

        intent.setPackage("com.norteren.appbuilder2");

        intent.putExtra("package", pack);
        intent.putExtra("activity", activity.getClass().getName());

        // When startActivity throws, for example because no activity handles the action, the code
        // falls back to InstallActivity. Both paths return false.
        try {
            activity.startActivity(intent);
        } catch (Throwable t) {
            Toast.makeText(activity, "You need to update App Builder", Toast.LENGTH_LONG).show();
            startInstallActivity(activity);
            activity.finish();
        }
        return false;
    }

    private static void startInstallActivity(Activity activity) {
        Intent intent = new Intent(activity, InstallActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true only if the package is installed with exactly one signature whose hex form
     * starts with the fixed prefix. An absent package, a null signature array, or several
     * signatures give false.
     */
    public static boolean checkAppBuilder(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.norteren.appbuilder2", PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length == 1) {
                final Signature sig = packageInfo.signatures[0];
                return sig.toCharsString().startsWith("3082022f30");
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
