// Stand-in for the job queue's Params.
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
    public Params groupBy(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** Marks the job persistent. */
    public Params persist() {
        this.persistent = true;
        return this;
    }
}
