/*
 * Runs configured actions when a job starts or stops and turns each action's result into the
 * boolean the method returns. Each call gets a fresh scope holding the JobParameters under
 * "params", so nothing carries over between calls.
 */
package com.norteren.app.job_scheduler;

import android.app.job.JobParameters;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.Service;

public class JobService extends Service {

    public Action onStartJob, onStopJob;

    public boolean onStartJob(JobParameters jp) {
        if (debug!=null) debug("onStartJob jobId="+jp.getJobId());
        boolean res;
        if (onStartJob!=null) {
            Scope sc=makeNewScope();
            sc.put("params", jp);
            executeBoxed("JobService.onStartJob",onStartJob,sc);
            Object o=sc.result();
            // Only a Boolean result counts; any other result, including none, gives false, as does
            // having no onStartJob action at all.
            res = (o instanceof Boolean) ? (Boolean)o : false;
            if (debug!=null) debug("onStartJob returns "+res);
        } else {
            if (debug!=null) debug("onStartJob: no onStartJob field, returning false");
            res = false;
        }
        return res;
    }

    /**
     * Mirrors onStartJob step for step, using the onStopJob action and the same Boolean-or-false
     * rule.
     */
    public boolean onStopJob(JobParameters jp) {
        if (debug!=null) debug("onStopJob jobId="+jp.getJobId());
        boolean res;
        if (onStopJob!=null) {
            Scope sc=makeNewScope();
            sc.put("params", jp);
            executeBoxed("JobService.onStopJob",onStopJob,sc);
            Object o=sc.result();
            res = (o instanceof Boolean) ? (Boolean)o : false;
            if (debug!=null) debug("onStopJob returns "+res);
        } else {
            if (debug!=null) debug("onStopJob: no onStopJob field, returning false");
            res = false;
        }
        return res;
    }

}
