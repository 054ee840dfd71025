// Stand-in for the job queue's JobManager: runs added jobs one at a time on a background thread,
// the highest priority first and, among equal priorities, in the order they were added.
package com.birbit.android.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class JobManager {
    /** Cancel reason: the job failed on its last allowed run. */
    static final int REACHED_RETRY_LIMIT = 1;

    private final Context context;
    private final CustomLogger logger;
    private final AtomicLong added = new AtomicLong();
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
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
    public void addJobInBackground(final Job job) {
        job.applicationContext = context;
        // The group id and persistent flag are never read, so jobs are not stored and groups are
        // not serialised, unlike the job queue library.
        executor.execute(new Queued(job.params.priority, added.incrementAndGet()) {
            @Override
            public void run() {
                try {
                    // onAdded waits here until the job's turn comes, behind earlier or
                    // higher-priority jobs, whereas the job queue calls it as soon as the job is
                    // inserted.
                    job.onAdded();
                } catch (Throwable t) {
                    log(t, "onAdded failed for %s", job);
                }
                runUntilDone(job);
            }
        });
    }

    /** A queued job's place: higher priority first, then the earlier added. */
    private abstract static class Queued implements Runnable, Comparable<Queued> {
        final int priority;
        final long order;

        Queued(int priority, long order) {
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(Queued other) {
            return priority != other.priority ? Integer.compare(other.priority, priority) : Long.compare(order, other.order);
        }
    }

    private void runUntilDone(Job job) {
        int limit = job.getRetryLimit();
        for (int runCount = 1; ; runCount++) {
            try {
                job.onRun();
                if (logger != null && logger.isDebugEnabled()) {
                    logger.d("%s done after %d run(s)", job, runCount);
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
