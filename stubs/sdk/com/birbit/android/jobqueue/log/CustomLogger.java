// Stand-in for the job queue's CustomLogger (obfuscated member names as the app writes them).
package com.birbit.android.jobqueue.log;

public interface CustomLogger {
    boolean isDebugEnabled();

    /** Debug. */
    void do__5(String text, Object... args);

    void e(Throwable t, String text, Object... args);

    /** Error. */
    void if__4(String text, Object... args);

    /** Verbose. */
    void for__4(String text, Object... args);
}
