/*
 * Carries the beginner coupon from a server reply, next to the result and description it inherits
 * from NetResult. CouponBean mixes server fields with fields the client fills in; all accessors
 * are plain.
 */
package com.elrotro.mgarden.data;

import com.elrotro.mgarden.utils.netutils.NetResult;

/**
 * Beginner coupon reply of couponAction_getBeginnerCoupon.do.
 */
public class ActivityResponse extends NetResult {
    /**
     * Stays null until set, for example when a reply has no coupon.
     */
    private CouponBean coupon;

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    /**
     * One coupon; coupon_id -1 means none, end_time 0 means no end. uid and localImgPath are set
     * locally.
     */
    public static class CouponBean {
        private int id;
        /**
         * A missing value stays at the int default 0, which is not the -1 that marks "none".
         */
        private int coupon_id;
        private String uid;
        private String img_url;
        private String localImgPath;
        private int isGet;
        private long start_time;
        /**
         * A missing value stays 0, which by the coupon rule means the coupon never ends.
         */
        private long end_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLocalImgPath() {
            return localImgPath;
        }

        public void setLocalImgPath(String localImgPath) {
            this.localImgPath = localImgPath;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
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
    }
}
