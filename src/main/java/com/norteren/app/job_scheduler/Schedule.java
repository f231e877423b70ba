/*
 * Schedules the job built from the job field with the system JobScheduler, stores the platform's
 * integer result code as the scope result, and then runs onSuccess or onFailure in that same scope
 * so either can read or replace the code before it is returned.
 */
package com.norteren.app.job_scheduler;

import android.app.job.JobScheduler;
import android.content.Context;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

/**
 * Schedules a job. The result is an integer, indicating success or failure.
 */
public class Schedule extends Action {
    public JobInfo job;
    public Action onSuccess, onFailure;

    @Override
    public Object execute(Scope scope) {
        android.app.job.JobInfo jobInfo = job.build(scope);
        JobScheduler jobScheduler =
                (JobScheduler) easy.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling with an id this app already uses replaces the earlier job with this one.
        int r = jobScheduler.schedule(jobInfo);
        scope.putResult(r);
        if (r == JobScheduler.RESULT_SUCCESS) {
            if (debug != null) debug("Success");
            if (onSuccess != null) executeBoxed("JobScheduler.Schedule.onSuccess", onSuccess, scope);
        } else {
            if (debug != null) debug("Failure");
            if (onFailure != null) executeBoxed("JobScheduler.Schedule.onFailure", onFailure, scope);
        }
        return scope.result();
    }
}
