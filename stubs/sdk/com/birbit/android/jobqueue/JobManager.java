// Stand-in for the job queue's JobManager: runs added jobs one at a time on a background thread.
package com.birbit.android.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JobManager {
    /** Cancel reason: the job failed on its last allowed run. */
    static final int REACHED_RETRY_LIMIT = 1;

    private final Context context;
    private final CustomLogger logger;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "job-queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    public JobManager(Configuration configuration) {
        this.context = configuration.context;
        this.logger = configuration.logger;
    }

    /** Queues the job: onAdded, then runs until it succeeds or its runs are used up. */
    public void do__6(final Job job) {
        job.applicationContext = context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.do__17();
                } catch (Throwable t) {
                    log(t, "onAdded failed for %s", job);
                }
                runUntilDone(job);
            }
        });
    }

    private void runUntilDone(Job job) {
        int limit = job.if__5();
        for (int runCount = 1; ; runCount++) {
            try {
                job.if__8();
                if (logger != null && logger.isDebugEnabled()) {
                    logger.do__5("%s done after %d run(s)", job, runCount);
                }
                return;
            } catch (Throwable t) {
                log(t, "run %d of %s failed", runCount, job);
                // A null constraint re-runs the job; RetryConstraint has no other value.
                if (runCount >= limit || job.shouldReRunOnThrowable(t, runCount, limit) != null) {
                    job.onCancel(REACHED_RETRY_LIMIT, t);
                    return;
                }
            }
        }
    }

    private void log(Throwable t, String format, Object... args) {
        if (logger != null) {
            logger.e(t, format, args);
        }
    }
}
