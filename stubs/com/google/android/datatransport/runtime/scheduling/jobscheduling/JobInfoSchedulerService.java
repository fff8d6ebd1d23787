// Stand-in for Google datatransport: com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** The job that uploads stored transport events. There is no backend here, so a job has nothing to do. */
public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Returns false without uploading, so the job ends at once, unlike datatransport, whose
        // job starts an upload and returns true.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
