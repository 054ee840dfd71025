/*
 * Carries the launch-screen ad from a server reply, next to the inherited result and description.
 * LaunchADInfo holds the server's ad fields plus four that the client sets; every accessor only
 * reads or writes its field.
 */
package com.elrotro.mgarden.data;

import com.elrotro.mgarden.utils.netutils.NetResult;

/**
 * Launch ad reply of gameAction_startScreen.do.
 */
public class LaunchADResponse extends NetResult {
    /**
     * Stays null until set.
     */
    private LaunchADInfo info;

    public LaunchADInfo getInfo() {
        return info;
    }

    public void setInfo(LaunchADInfo info) {
        this.info = info;
    }

    /**
     * One launch ad; times are epoch ms, delay is in seconds. uid, localPath, launchPage and
     * defaultAD are set locally.
     */
    public static class LaunchADInfo {
        private int id;
        private String uid;
        private String ad_url;
        private int open_mode;
        private String img_url;
        private String localPath;
        /**
         * Epoch milliseconds, as are end_time.
         */
        private long start_time;
        private long end_time;
        private int status;
        /**
         * In seconds, so 3 is 3000 ms when compared with the millisecond times.
         */
        private int delay;
        /**
         * Set locally and false by default, like defaultAD.
         */
        private boolean launchPage;
        private boolean defaultAD;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        public int getOpen_mode() {
            return open_mode;
        }

        public void setOpen_mode(int open_mode) {
            this.open_mode = open_mode;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public boolean isLaunchPage() {
            return launchPage;
        }

        public void setLaunchPage(boolean launchPage) {
            this.launchPage = launchPage;
        }

        public boolean isDefaultAD() {
            return defaultAD;
        }

        public void setDefaultAD(boolean defaultAD) {
            this.defaultAD = defaultAD;
        }
    }
}
