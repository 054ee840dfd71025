/*
 * A prize-popup reply: the server's open mode, URL, activity id and image URL, plus uid and
 * saveImgPath, which the client sets; all accessors are plain.
 */
package com.elrotro.mgarden.data;

import com.elrotro.mgarden.utils.netutils.NetResult;

/**
 * Prize popup reply of gameAction_getPopupWindow.do; uid and saveImgPath are filled in locally.
 */
public class PrizeBean extends NetResult {
    private String uid;
    /**
     * Defaults to 0 when the reply omits it.
     */
    private int openMode;
    private String url;
    /**
     * Kept as a String, not a number.
     */
    private String activityId;
    private String imgUrl;
    private String saveImgPath;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSaveImgPath() {
        return saveImgPath;
    }

    public void setSaveImgPath(String saveImgPath) {
        this.saveImgPath = saveImgPath;
    }
}
