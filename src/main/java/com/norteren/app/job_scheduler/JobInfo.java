/*
 * Turns this object's configuration fields into an Android JobInfo for JobScheduler. build
 * evaluates every field against the given scope, rejects a blank service, resolves a relative
 * service class name against the app package, and passes to the Builder only the settings that
 * evaluated to non-null, so unset options keep the platform defaults.
 */
package com.norteren.app.job_scheduler;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Build;
import android.os.PersistableBundle;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.KeyValue;
import com.norteren.app.List;

public class JobInfo extends AppObject {
    public Object id, service, persisted, interval, flex, requiresNetwork, requiresBatteryNotLow,
            requiresCharging, requiresDeviceIdle, requiresStorageNotLow;
    public List extras;

    @SuppressLint("MissingPermission")
    public android.app.job.JobInfo build(Scope scope) {
        int jobId=evalToInteger(id, 1, scope);
        String svc=evalToString(service, null, scope);
        // The check runs before the Builder is made, so a blank service fails with an error tied
        // to the "service" field rather than inside the platform.
        if (svc==null || svc.length()==0) throw new AppError("The service is null or empty","service");
        String pkg = easy.context.getPackageName();
        // A service name without a dot is relative to the app package
        if (svc.indexOf('.')<0)
            svc = pkg + "." + svc;
        if (debug!=null) debug("id="+id+", class="+svc);
        Boolean p=evalToBoolean(persisted, null, scope);
        Integer iv=evalToInteger(interval, null, scope);
        Integer fl=evalToInteger(flex, null, scope);
        String rn=evalToString(requiresNetwork, null, scope);
        Boolean bnl=evalToBoolean(requiresBatteryNotLow, null, scope);
        Boolean ch=evalToBoolean(requiresCharging, null, scope);
        Boolean di=evalToBoolean(requiresDeviceIdle, null, scope);
        Boolean snl=evalToBoolean(requiresStorageNotLow, null, scope);
        android.app.job.JobInfo.Builder b= new android.app.job.JobInfo.Builder(jobId, new ComponentName(pkg, svc));
        // The network type is a JobInfo constant named without its prefix: "unmetered" gives
        // NETWORK_TYPE_UNMETERED.
        if (rn!=null) try {
            // getField finds only public fields and getInt(null) reads a static one, so "any"
            // gives NETWORK_TYPE_ANY; a name with no matching constant raises
            // NoSuchFieldException, reported as an AppError on requiresNetwork.
            b.setRequiredNetworkType(android.app.job.JobInfo.class.getField("NETWORK_TYPE_"+rn.toUpperCase()).getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AppError("Unknown network type: "+rn, "requiresNetwork");
        }
        if (bnl!=null) b.setRequiresBatteryNotLow(bnl);
        if (ch!=null) b.setRequiresCharging(ch);
        if (di!=null) b.setRequiresDeviceIdle(di);
        if (snl!=null) b.setRequiresStorageNotLow(snl);
        // Each extra is a KeyValue whose evaluated value goes into the job's extras.
        if (extras!=null) {
            PersistableBundle pb=new PersistableBundle();
            for (int i=0; i<extras.size(); i++) {
                KeyValue kv=(KeyValue) extras.get(i);
                String key=evalToString(kv.key, null, scope);
                Object v=executeIfAction(kv.value, scope);
                // Values are stored by runtime type: Boolean, Integer and Long keep their type,
                // any other Number such as a Float 2.5 is widened to a double, anything else is
                // stored as its toString, and a null value leaves the key out.
                if (v instanceof Boolean) pb.putBoolean(key, (Boolean) v);
                else if (v instanceof Integer) pb.putInt(key, (Integer) v);
                else if (v instanceof Long) pb.putLong(key, (Long) v);
                else if (v instanceof Number) pb.putDouble(key, ((Number) v).doubleValue());
                else if (v!=null) pb.putString(key, v.toString());
            }
            b.setExtras(pb);
        }
        if (iv!=null) {
            // interval and flex are whole seconds, multiplied into the milliseconds setPeriodic
            // takes; the two-argument form exists from Android N on, so below it, or with no flex,
            // flex is dropped. Example: interval 900 and flex 300 give 900000 ms and 300000 ms,
            // and the 1000L makes the product a long.
            if (fl!=null && easy.androidSdk>=Build.VERSION_CODES.N) {
                if (debug!=null) debug("Setting interval="+iv+" and flex="+fl);
                b.setPeriodic(iv*1000L,fl*1000L);
            } else {
                if (debug!=null) debug("Setting interval="+iv);
                b.setPeriodic(iv*1000L);
            }
        }
        if (p!=null) {
            if (debug!=null) debug("Setting persisted="+p);
            b.setPersisted(p);
        }
        return b.build();
    }
}
