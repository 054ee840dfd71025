/*
 * A bean that fastjson fills from the share reply, matched by property name through these getter
 * and setter pairs. It adds the share fields to the common result and description.
 */
package com.elrotro.mgarden.utils.netutils;

import java.util.List;

/**
 * Share activity reply: what to share (type, page, title, text, images) and the order to record.
 */
public class ShareResult extends NetResult {
    /**
     * Holds the raw server integer; nothing here maps it to a kind of share.
     */
    private int shareType;
    private String shareUrl;
    private String title;
    private String content;
    /**
     * Null when the reply has no imgs array; the setter stores the list it is given without
     * copying it.
     */
    private List<String> imgs;
    private String uid;
    /**
     * orderId and uid are carried back unchanged; nothing here compares them with the current
     * user.
     */
    private String orderId;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
