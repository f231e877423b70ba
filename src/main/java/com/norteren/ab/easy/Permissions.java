/*
 * Reports which Android permissions the app currently holds, either as script values built through
 * Easy or as Java collections. With no permissions given, it checks every permission the app's
 * manifest requests, as returned by list(). On SDK levels below M, both forms come back empty.
 */
package com.norteren.ab.easy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

public class Permissions {

    private Easy easy;

    public Permissions(Easy easy) {
        this.easy = easy;
    }

    public Scriptable check() {
        return check(list());
    }

    public Scriptable check(Object perm) {
        CheckResult result = new CheckResult();
        if (easy.androidSdk >= Build.VERSION_CODES.M) {
            String[] list;
            // Accepts a String[] or a single String; any other type throws an Error rather than an
            // exception.
            if (perm instanceof String[]) {
                list = (String[]) perm;
            }
            else if (perm instanceof String) {
                list = new String[] { perm.toString() };
            }
            else {
                throw new Error("Wrong type for parameter in check()");
            }
            Scriptable granted = easy.newArray();
            Scriptable denied = easy.newArray();
            // all maps each permission name to true when granted and false otherwise.
            Scriptable all = easy.newObject();
            // Separate counters keep both arrays dense. With A denied, B granted and C denied,
            // denied becomes [A, C] at indexes 0 and 1, and granted becomes [B] at index 0.
            int deniedCount = 0, grantedCount = 0;
            for (int i = 0; i < list.length; i++) {
                String p = list[i];
                if (ContextCompat.checkSelfPermission(easy.context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.put(deniedCount++, denied, p);
                    all.put(p, all, false);
                } else {
                    granted.put(grantedCount++, granted, p);
                    all.put(p, all, true);
                }
            }
            result.granted = granted;
            result.denied = denied;
            result.all = all;
        }
        else {
            result.granted = easy.newArray();
            result.denied = easy.newArray();
            result.all = easy.newObject();
        }
        // The CheckResult is converted through easy.toObject, so scripts see the fields all,
        // granted and denied.
        return easy.toObject(result);
    }

    public static class CheckResult {
        public Scriptable all, granted, denied;
    }

    public static class Result {
        public HashMap<String, Boolean> all = new HashMap<>();
        public ArrayList<String> granted = new ArrayList<>();
        public ArrayList<String> denied = new ArrayList<>();
    }

    public Result checkInJava(String[] perm) {
        // A null array stands for every permission the manifest requests.
        if (perm == null) perm = list();
        Result result = new Result();
        if (easy.androidSdk >= Build.VERSION_CODES.M) {
            String[] list = perm;
            for (int i = 0; i < list.length; i++) {
                String p = list[i];
                if (ContextCompat.checkSelfPermission(easy.context, p) != PackageManager.PERMISSION_GRANTED) {
                    result.denied.add(p);
                    result.all.put(p, false);
                } else {
                    result.granted.add(p);
                    result.all.put(p, true);
                }
            }
        }
        return result;
    }

    public String[] list() {
        PackageInfo pi;
        try {
            pi = easy.context.getPackageManager().getPackageInfo(easy.context.getPackageName(), PackageManager.GET_PERMISSIONS);
        }
        catch (PackageManager.NameNotFoundException ex) {
            // If the app's own package lookup fails, the checked exception is rethrown wrapped in
            // an Error.
            throw new Error(ex);
        }
        // PackageInfo.requestedPermissions is null when the manifest requests none; the list is
        // then empty.
        return pi.requestedPermissions == null ? new String[0] : pi.requestedPermissions;
    }
}
