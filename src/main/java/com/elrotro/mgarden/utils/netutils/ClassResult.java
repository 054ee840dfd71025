/*
 * Holds the types that class and video list replies are read into: paging details, video,
 * class-type and class entries, and three ClassResult subclasses that carry lists of them.
 * ClassResult itself only extends NetResult and adds no fields. ClassInfo builds on CommonInfo and
 * adds lock, pay and free_ch fields. Its is_pay setter stores 1 whenever GameSettings reports
 * examine mode, so the stored value depends on that flag at the moment it is set. Every other
 * member is a plain getter or setter with no checks.
 */
package com.elrotro.mgarden.utils.netutils;

import com.elrotro.mgarden.utils.ad.GameSettings;

import java.util.List;

public class ClassResult extends NetResult{

    /**
     * These are paging details sent beside a list; nothing here checks that the row indexes, page
     * counts and next or previous flags agree with each other.
     */
    public static class PageInfo{
        /**
         * 总共多少个班级
         */
        private int totalRows;
        /**
         * 当前页面结束的班级下标
         */
        private int pageEndRow;
        /**
         * 每页显示的个数
         */
        private int pageSize;
        /**
         * 当前页码
         */
        private int currentPage;
        /**
         * 当前页面开始的班级下标
         */
        private int pageStartRow;
        /**
         * 是否有下一页
         */
        private boolean hasNextPage;
        /**
         * 是否有上一页
         */
        private boolean hasPreviousPage;
        /**
         * 是否有分页
         */
        private boolean pagination;
        /**
         * 显示多少页
         */
        private int visiblePages;
        /**
         * 总共多少页
         */
        private int totalPages;
        /**
         * 分页视图
         */
        private String pagedView;

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getPageEndRow() {
            return pageEndRow;
        }

        public void setPageEndRow(int pageEndRow) {
            this.pageEndRow = pageEndRow;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageStartRow() {
            return pageStartRow;
        }

        public void setPageStartRow(int pageStartRow) {
            this.pageStartRow = pageStartRow;
        }

        /**
         * Boolean getters put "is" before the full field name, so hasNextPage is read through
         * isHasNextPage() and pagination through isPagination().
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public boolean isHasPreviousPage() {
            return hasPreviousPage;
        }

        public void setHasPreviousPage(boolean hasPreviousPage) {
            this.hasPreviousPage = hasPreviousPage;
        }

        public boolean isPagination() {
            return pagination;
        }

        public void setPagination(boolean pagination) {
            this.pagination = pagination;
        }

        public int getVisiblePages() {
            return visiblePages;
        }

        public void setVisiblePages(int visiblePages) {
            this.visiblePages = visiblePages;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public String getPagedView() {
            return pagedView;
        }

        public void setPagedView(String pagedView) {
            this.pagedView = pagedView;
        }
    }

    /**
     * A single video entry; its fields are declared partly above and partly below the accessors,
     * and all of them hold the values as received.
     */
    public static class VideoInfo {

        /**
         * 是否加锁显示
         */
        private boolean isLock;

        /**
         * 是否收费 0-不付费，1-收费
         */
        private int is_pay;

        /**
         * The cover is kept as a plain string, and its format is not checked.
         */
        private String class_cover;

        public boolean isLock() {
            return isLock;
        }

        /**
         * The boolean field isLock is reached through isLock() and setLock(), without a second
         * "is" prefix.
         */
        public void setLock(boolean isLock) {
            this.isLock = isLock;
        }

        public String getClass_cover() {
            return class_cover;
        }

        public void setClass_cover(String class_cover) {
            this.class_cover = class_cover;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Here class_id is an int, while CommonInfo keeps class_id as a String.
         */
        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getIs_pay() {
            return is_pay;
        }

        /**
         * Unlike ClassInfo.setIs_pay, this stores the value as given, even in examine mode.
         */
        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        /**
         * The update value is returned as the raw int, and no meaning is enforced here.
         */
        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }

        /**
         * 班级名
         */
        private String class_name;
        private String pkg_name;
        private String url;
        private int class_id;
        /**
         * 版本
         */
        private int version;

        /**
         * 更新
         */
        private int update;
    }

    /**
     * A single class type with an int class_type and a string name, description and cover.
     */
    public static class ClassTypeInfo {
        /**
         * 班级类型
         */
        private int class_type;

        /**
         * 班级类型名
         */
        private String class_name;

        /**
         * 班级简介
         */
        private String class_description;

        /**
         * 班级封面
         */
        private String class_cover;

        /**
         * Returns the int type as stored, with no range check.
         */
        public int getClass_type() {
            return class_type;
        }

        public void setClass_type(int class_type) {
            this.class_type = class_type;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getClass_description() {
            return class_description;
        }

        public void setClass_description(String class_description) {
            this.class_description = class_description;
        }

        public String getClass_cover() {
            return class_cover;
        }

        public void setClass_cover(String class_cover) {
            this.class_cover = class_cover;
        }
    }

    /**
     * Shared entry fields that ClassInfo inherits; ClassListResult also holds plain CommonInfo
     * entries in its common list.
     */
    public static class CommonInfo {
        private String class_id;

        private String description;
        private String title;
        private String game_cover;
        private String apk_name;
        private String pkg_name;
        /**
         * The zip and dex parts each have their own url, update flag and version.
         */
        private String zip_url;
        private String dex_url;
        /**
         * The update flags are ints, while the matching versions below are strings.
         */
        private int zip_update;
        private int dex_update;
        /**
         * The versions are strings here, unlike VideoInfo.version, which is an int.
         */
        private String zip_version;
        private String dex_version;
        /**
         * The price is an int; no unit appears in this code.
         */
        private int kernelPrice;
        private int lessions;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGame_cover() {
            return game_cover;
        }

        public void setGame_cover(String game_cover) {
            this.game_cover = game_cover;
        }

        public String getApk_name() {
            return apk_name;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public String getZip_url() {
            return zip_url;
        }

        public void setZip_url(String zip_url) {
            this.zip_url = zip_url;
        }

        public String getDex_url() {
            return dex_url;
        }

        public void setDex_url(String dex_url) {
            this.dex_url = dex_url;
        }

        public int getZip_update() {
            return zip_update;
        }

        public void setZip_update(int zip_update) {
            this.zip_update = zip_update;
        }

        public int getDex_update() {
            return dex_update;
        }

        public void setDex_update(int dex_update) {
            this.dex_update = dex_update;
        }

        public String getZip_version() {
            return zip_version;
        }

        public void setZip_version(String zip_version) {
            this.zip_version = zip_version;
        }

        public String getDex_version() {
            return dex_version;
        }

        public void setDex_version(String dex_version) {
            this.dex_version = dex_version;
        }

        public int getKernelPrice() {
            return kernelPrice;
        }

        public void setKernelPrice(int kernelPrice) {
            this.kernelPrice = kernelPrice;
        }

        public int getLessions() {
            return lessions;
        }

        public void setLessions(int lessions) {
            this.lessions = lessions;
        }

    }

    /**
     * It adds lock, pay and free_ch to CommonInfo, so every ClassInfo also carries the zip and dex
     * download fields.
     */
    public static class ClassInfo extends CommonInfo {	/**
         * 是否加锁显示
         */
        private boolean isLock;

        /**
         * 是否收费 0-不付费，1-收费
         */
        private int is_pay;

        private int free_ch;

        public boolean isLock() {
            return isLock;
        }

        public void setLock(boolean isLock) {
            this.isLock = isLock;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            // In examine mode any value is stored as 1, so setIs_pay(0) leaves is_pay at 1;
            // outside examine mode the value is kept. The flag is read when this setter runs, so a
            // later change of mode does not alter a value already stored.
            this.is_pay = GameSettings.getInstance().isExamine()?1:is_pay;
        }

        /**
         * free_ch is returned as the stored int, with no check.
         */
        public int getFree_ch() {
            return free_ch;
        }

        public void setFree_ch(int free_ch) {
            this.free_ch = free_ch;
        }
    }

    /**
     * A reply holding VideoInfo entries with a count and paging details; the count is stored as
     * sent and is not compared with the list size.
     */
    public static class VideoListResult extends ClassResult {
        private int count;
        private List<VideoInfo> list;

        private PageInfo page;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself, which is null until setList is called.
         */
        public List<VideoInfo> getList() {
            return list;
        }

        public void setList(List<VideoInfo> list) {
            this.list = list;
        }

        public PageInfo getPage() {
            return page;
        }

        public void setPage(PageInfo page) {
            this.page = page;
        }
    }

    /**
     * A reply holding two lists: list holds ClassInfo entries, and common holds CommonInfo
     * entries, which have no is_pay field and so never go through the examine override.
     */
    public static class ClassListResult extends ClassResult {
        private List<ClassInfo> list;
        private int count;
        private List<CommonInfo> common;
        private PageInfo page;

        public List<ClassInfo> getList() {
            return list;
        }

        public void setList(List<ClassInfo> list) {
            this.list = list;
        }

        /**
         * The count is kept separately from list and common and is never derived from their sizes.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the common list as stored, which is null until setCommon is called.
         */
        public List<CommonInfo> getCommon() {
            return common;
        }

        public void setCommon(List<CommonInfo> common) {
            this.common = common;
        }

        public PageInfo getPage() {
            return page;
        }

        public void setPage(PageInfo page) {
            this.page = page;
        }
    }

    /**
     * This reply carries only a list of class types, with no count or paging details.
     */
    public static class ClassTypeResult extends ClassResult {
        private List<ClassTypeInfo> list;

        public List<ClassTypeInfo> getList() {
            return list;
        }

        public void setList(List<ClassTypeInfo> list) {
            this.list = list;
        }
    }

}
