/*
 * Persisted job that posts one share record with the user's uid and orderId. Its random group
 * keeps it from waiting on any other job, and with a retry limit of 1 a failed post is not
 * retried.
 */
package com.elrotro.mgarden.sync;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records one share on the server: uid and orderId, plus the optional extra parameters.
 */
public class ShareRecordTask extends Job {
    String uid;
    String orderId;
    HashMap<String, String> extParams;

    public ShareRecordTask(String uid, String orderId, HashMap<String, String> extParams) {
        super(new Params(0)
                .groupBy(UUID.randomUUID().toString())
                .persist());
        this.uid = uid;
        this.orderId = orderId;
        this.extParams = extParams;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Map<String, String> params = new HashMap<String, String>();
        // Extra parameters go in first, so the uid and orderId put after them override keys of the
        // same name.
        if (extParams != null) {
            params.putAll(extParams);
        }
        params.put("uid", uid);
        // A null orderId is sent as an empty value rather than left out.
        params.put("orderId", orderId == null ? "" : orderId);
        LearningSyncJob.upload("myt_activity/activityAction_recordShare.do", params);
    }

    @Override
    protected int getRetryLimit() {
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
