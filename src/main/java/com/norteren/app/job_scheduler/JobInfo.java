package com.norteren.app.job_scheduler;

import android.annotation.SuppressLint;
import android.content.ComponentName;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.List;

public class JobInfo extends AppObject {
    public Object id, service, persisted, interval, flex, requiresNetwork, requiresBatteryNotLow,
            requiresCharging, requiresDeviceIdle, requiresStorageNotLow;
    public List extras;

    @SuppressLint("MissingPermission")
    public android.app.job.JobInfo build(Scope scope) {
        // An unset id defaults to job id 1.
        int id1=evalToInteger(id, 1, scope);
        String svc=evalToString(service, null, scope);
        // A service name is required because the job's ComponentName is built from it.
        if (svc==null || svc.length()==0) throw new AppError("The service is null or empty","service");
        String pkg = easy.context.getPackageName();
        // A service name without a dot is relative to the app package
        if (svc.indexOf('.')<0)
            svc = pkg + "." + svc;
        if (debug!=null) debug("id="+id+", class="+svc);
        Boolean p=evalToBoolean(persisted, null, scope);
        Integer iv=evalToInteger(interval, null, scope);
        Integer fl=evalToInteger(flex, null, scope);
        evalToString(requiresNetwork, null, scope);
        evalToBoolean(requiresBatteryNotLow, null, scope);
        evalToBoolean(requiresCharging, null, scope);
        evalToBoolean(requiresDeviceIdle, null, scope);
        evalToBoolean(requiresStorageNotLow, null, scope);
        android.app.job.JobInfo.Builder b= new android.app.job.JobInfo.Builder(id1, new ComponentName(pkg, svc));
        // Interval and flex are in seconds and are converted to milliseconds, e.g. 900 becomes
        // 900000. Without an interval the job is not periodic.
        if (iv!=null) {
            // Flex is used only on SDK 24 and above; otherwise only the interval is applied.
            if (fl!=null && easy.androidSdk>=24) {
                if (debug!=null) debug("Setting interval="+iv+" and flex="+fl);
                b.setPeriodic(iv*1000,fl*1000);
            } else {
                if (debug!=null) debug("Setting interval="+iv);
                b.setPeriodic(iv*1000);
            }
        }
        // Persistence is set only when given; otherwise the builder default stays.
        if (p!=null) {
            if (debug!=null) debug("Setting persisted="+p);
            b.setPersisted(p);
        }
        return b.build();
    }
}
