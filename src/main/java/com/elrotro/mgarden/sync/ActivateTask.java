/*
 * Persisted job that posts an empty form to the activation endpoint and sets the "activate"
 * preference only after upload returns without throwing. Its random group lets it run alongside
 * other jobs rather than wait behind them.
 */
package com.elrotro.mgarden.sync;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.elrotro.mgarden.utils.PrefsUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Reports this device's activation (the common params carry the device fields) and sets the
 * "activate" flag once the server accepts it.
 */
public class ActivateTask extends Job {

    public ActivateTask() {
        super(new Params(0)
                .groupBy(UUID.randomUUID().toString())
                .persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        LearningSyncJob.upload("myt_market/userAction_activate.do", new HashMap<String, String>());
        PrefsUtils.putBoolean(getApplicationContext(), "activate", true);
    }

    @Override
    protected int getRetryLimit() {
        // With a limit of 1 the queue runs the job once, so a failed upload leaves the flag unset.
        return 1;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
