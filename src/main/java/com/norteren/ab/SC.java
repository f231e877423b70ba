/*
 * Compares the hashCode of the app's only signing signature with an expected value. cb sets a
 * static flag that makes every later tx call return false.
 */
package com.norteren.ab;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signature check behind the start-up check.
 */
public class SC {

    /**
     * Static and never reset, so after cb it holds until the process ends.
     */
    private static boolean broken;

    /**
     * True only when the hash of the app's own signing certificate equals expected. With no
     * signature, a signature other than one, or after cb(), it is false.
     */
    public static boolean tx(Context context, int expected) {
        if (broken) return false;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures != null && signatures.length == 1 && signatures[0].hashCode() == expected;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name counts as a failed check.
            return false;
        }
    }

    /**
     * Called when the check's resource is missing: from then on no tx call passes.
     */
    public static void cb() {
        broken = true;
    }
}
