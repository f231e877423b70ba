/*
 * Runs scheduled jobs through Easy. An Easy is created with the service, and start and stop
 * requests go to its easyService, which must be the job scheduler JobService type. The service
 * shuts Easy down when it is destroyed.
 */
package com.norteren.ab.easy;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class EasyJobService extends JobService {

    Easy easy;

    @Override
    public void onCreate() {
        Log.i("EasyJobService", "onCreate, class=" + getClass().getName());
        // Built before super.onCreate, the reverse of EasyService.
        easy = new Easy(this);
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("EasyJobService", "onStartJob params=" + params);
        // The returned value tells the system whether the job is still running.
        return ((com.norteren.app.job_scheduler.JobService) easy.easyService).onStartJob(params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("EasyJobService", "onStopJob params=" + params);
        return ((com.norteren.app.job_scheduler.JobService) easy.easyService).onStopJob(params);
    }

    @Override
    public void onDestroy() {
        // The node's onDestroy runs, then Easy is shut down before the service's own teardown, as
        // EasyService does.
        easy.easyService.onDestroy();
        easy.shutDown();
        super.onDestroy();
    }
}
