// Stand-in for the job queue's CustomLogger.
package com.birbit.android.jobqueue.log;

public interface CustomLogger {
    boolean isDebugEnabled();

    /** Debug. */
    void d(String text, Object... args);

    void e(Throwable t, String text, Object... args);

    /** Error. */
    void e(String text, Object... args);

    /** Verbose. */
    void v(String text, Object... args);
}
