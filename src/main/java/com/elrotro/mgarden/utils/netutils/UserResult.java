/*
 * Groups the reply beans for the user requests as static nested classes, so fastjson can build
 * them without an outer instance. The callback's type argument picks which one a reply is parsed
 * into.
 */
package com.elrotro.mgarden.utils.netutils;

import java.util.List;
import java.util.Map;

/**
 * Replies of the user requests (login, register, profile update).
 */
public class UserResult {

    /**
     * Login reply: the user, the server's class and chapter progress (ch, cls) and the level per
     * class type.
     */
    public static class LoginResult extends NetResult {
        private UserInfo info;
        /**
         * Each entry is a string-to-string map taken from the reply as given; the list is null
         * when the field is absent.
         */
        private List<Map<String, String>> ch;
        private List<Map<String, String>> cls;
        private List<Map<String, String>> level;

        public UserInfo getInfo() {
            return info;
        }

        public void setInfo(UserInfo info) {
            this.info = info;
        }

        public List<Map<String, String>> getCh() {
            return ch;
        }

        public void setCh(List<Map<String, String>> ch) {
            this.ch = ch;
        }

        public List<Map<String, String>> getCls() {
            return cls;
        }

        public void setCls(List<Map<String, String>> cls) {
            this.cls = cls;
        }

        public List<Map<String, String>> getLevel() {
            return level;
        }

        public void setLevel(List<Map<String, String>> level) {
            this.level = level;
        }
    }

    /**
     * Adds no fields, but as a distinct NetResult subclass it can still be picked by resultType,
     * which ignores plain NetResult.
     */
    public static class RegisterResult extends NetResult {
    }

    public static class UpdateInfoResult extends NetResult {
    }
}
