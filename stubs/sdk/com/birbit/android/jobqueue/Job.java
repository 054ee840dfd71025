// Stand-in for the job queue's Job.
package com.birbit.android.jobqueue;

import android.content.Context;

import java.io.Serializable;

public abstract class Job implements Serializable {
    final Params params;
    transient Context applicationContext;

    protected Job(Params params) {
        this.params = params;
    }

    /** Called once the job is queued, before its first run. */
    public abstract void onAdded();

    /** The work; a throw counts as a failed run. */
    public abstract void onRun() throws Throwable;

    /** Called when the job will not run again after a failure. */
    protected abstract void onCancel(int cancelReason, Throwable throwable);

    /** Asked after a failed run while runs remain; null re-runs the job. */
    protected abstract RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount);

    /** Most runs the job gets. */
    protected int getRetryLimit() {
        return 20;
    }

    /** Application context of the queue that runs the job. */
    public final Context getApplicationContext() {
        return applicationContext;
    }
}
