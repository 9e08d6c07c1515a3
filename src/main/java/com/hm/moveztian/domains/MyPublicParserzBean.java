/*
 * Holds a list of items on top of BaseParserBean, each a flat record with int ids and codes, text
 * fields and a long latestTime. Unlike the article items, these do not override equals or
 * hashCode, so lists and sets compare them by object identity.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的公众号解析实体bean
 */

public class MyPublicParserzBean extends BaseParserBean {
    /**
     * Starts as an empty ArrayList, so a fresh instance gives an empty list, not null; setData may
     * replace it with null.
     */
    private List<MyPublicParserItemBean> data = new ArrayList<>();

    public List<MyPublicParserItemBean> getData() {
        return data;
    }

    public void setData(List<MyPublicParserItemBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each item needs an enclosing MyPublicParserzBean instance to be
     * constructed.
     */
    public class MyPublicParserItemBean {
        private int authType;
        private String content;
        /**
         * foreignId and id are both ints and independent of each other; the class never compares
         * or links them.
         */
        private int foreignId;
        private String icon;
        private int id;
        private long latestTime;
        private String latestTitle;
        private String name;
        /**
         * state, type and authType are plain ints that default to 0 when unset; the class gives
         * their values no meaning.
         */
        private int state;
        private int type;

        public int getAuthType() {
            return authType;
        }

        public String getContent() {
            return content;
        }

        public int getForeignId() {
            return foreignId;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public long getLatestTime() {
            return latestTime;
        }

        public String getLatestTitle() {
            return latestTitle;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setForeignId(int foreignId) {
            this.foreignId = foreignId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLatestTime(long latestTime) {
            this.latestTime = latestTime;
        }

        public void setLatestTitle(String latestTitle) {
            this.latestTitle = latestTitle;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
