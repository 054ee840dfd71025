/*
 * Carries the popup ad list from a server reply, next to the inherited result and description.
 * Each PopupADInfo pairs the server's ad fields with uid and localPath, which the client sets; the
 * accessors are plain.
 */
package com.elrotro.mgarden.data;

import com.elrotro.mgarden.utils.netutils.NetResult;

import java.util.List;

/**
 * Popup ad reply of gameAction_adScreen.do.
 */
public class PopupADResponse extends NetResult {
    /**
     * Stays null until set, so callers must handle a reply without a list.
     */
    private List<PopupADInfo> banner_list;

    public List<PopupADInfo> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<PopupADInfo> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * One popup ad; uid and localPath are filled in locally. interval_time is in minutes.
     */
    public static class PopupADInfo {
        private int id;
        private String uid;
        private String ad_url;
        private int open_mode;
        private String img_url;
        private String localPath;
        /**
         * An int; a missing value defaults to 0.
         */
        private int status;
        /**
         * In minutes, so 30 is 1,800,000 ms.
         */
        private long interval_time;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getInterval_time() {
            return interval_time;
        }

        public void setInterval_time(long interval_time) {
            this.interval_time = interval_time;
        }
    }
}
