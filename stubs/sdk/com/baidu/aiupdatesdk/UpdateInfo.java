// Stand-in for the app-store update SDK's update description.
package com.baidu.aiupdatesdk;

public class UpdateInfo {
    private final String version;
    private final long size;
    private final String changeLog;
    private final boolean forceUpdate;

    public UpdateInfo(String version, long size, String changeLog, boolean forceUpdate) {
        this.version = version;
        this.size = size;
        this.changeLog = changeLog;
        this.forceUpdate = forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
