// Stand-in for the job queue's RetryConstraint: the app only returns null (re-run), so it has no members.
package com.birbit.android.jobqueue;

public final class RetryConstraint {
    private RetryConstraint() {
    }
}
