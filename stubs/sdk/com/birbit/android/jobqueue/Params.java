// Stand-in for the job queue's Params (obfuscated member names as the app calls them).
package com.birbit.android.jobqueue;

import java.io.Serializable;

public class Params implements Serializable {
    final int priority;
    String groupId;
    boolean persistent;

    public Params(int priority) {
        this.priority = priority;
    }

    /** Group id. */
    public Params do__7(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** Marks the job persistent. */
    public Params if__4() {
        this.persistent = true;
        return this;
    }
}
