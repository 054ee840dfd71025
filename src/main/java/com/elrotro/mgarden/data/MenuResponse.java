/*
 * Carries the desktop menu list from a server reply. Menu equality compares only the fields the
 * server sends, so a menu read again can match one that was stored earlier, even after
 * iconSavePath has been set locally. hashCode uses a subset of those same fields, which keeps it
 * consistent with equals.
 */
package com.elrotro.mgarden.data;

import com.elrotro.mgarden.utils.netutils.NetResult;

import java.util.List;

/**
 * Desktop menu reply of userAction_getDestopMenu.do.
 */
public class MenuResponse extends NetResult {
    /**
     * Stays null until set.
     */
    private List<Menu> list;

    public List<Menu> getList() {
        return list;
    }

    public void setList(List<Menu> list) {
        this.list = list;
    }

    /**
     * One desktop icon: positionType 1-6 picks the anchor; iconSavePath is set locally.
     */
    public static class Menu {
        private int id;
        private int isShow;
        private String iconUrl;
        private String iconSavePath;
        private String clickUrl;
        private int positionX;
        private int positionY;
        /**
         * An int that is not range-checked here; a value outside 1-6 is stored as given.
         */
        private int positionType;
        private boolean parentCheck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconSavePath() {
            return iconSavePath;
        }

        public void setIconSavePath(String iconSavePath) {
            this.iconSavePath = iconSavePath;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public int getPositionX() {
            return positionX;
        }

        public void setPositionX(int positionX) {
            this.positionX = positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public void setPositionY(int positionY) {
            this.positionY = positionY;
        }

        public int getPositionType() {
            return positionType;
        }

        public void setPositionType(int positionType) {
            this.positionType = positionType;
        }

        public boolean isParentCheck() {
            return parentCheck;
        }

        public void setParentCheck(boolean parentCheck) {
            this.parentCheck = parentCheck;
        }

        /**
         * Equal when every field the server sends matches; the local iconSavePath is not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof also admits subclasses of Menu, and rejects null.
            if (!(o instanceof Menu)) return false;
            Menu m = (Menu) o;
            return id == m.id && isShow == m.isShow && positionX == m.positionX && positionY == m.positionY
                    && positionType == m.positionType && parentCheck == m.parentCheck
                    && (iconUrl == null ? m.iconUrl == null : iconUrl.equals(m.iconUrl))
                    && (clickUrl == null ? m.clickUrl == null : clickUrl.equals(m.clickUrl));
        }

        @Override
        public int hashCode() {
            // Uses only id and iconUrl, both of which equals compares, so equal menus always hash
            // alike; e.g. id 2 with a null iconUrl gives 62.
            return id * 31 + (iconUrl == null ? 0 : iconUrl.hashCode());
        }
    }
}
