/*
 * Holds a parsed list of article items on top of what BaseParserBean provides. Each item is a
 * plain record of text, image references, two boolean flags and two long values. Items compare and
 * hash by their int id alone, so list lookups and hash-based sets treat two items with the same id
 * as one article.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 最新新闻解析实体bean
 */

public class LatestArticleParserBean extends BaseParserBean {
    /**
     * Starts as an empty ArrayList, so a fresh instance returns an empty list rather than null;
     * setData can still replace it with null.
     */
    private List<LatestArticleParserItemBean> data = new ArrayList<>();

    public List<LatestArticleParserItemBean> getData() {
        return data;
    }

    public void setData(List<LatestArticleParserItemBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: creating one needs an enclosing LatestArticleParserBean, as in
     * outer.new LatestArticleParserItemBean().
     */
    public class LatestArticleParserItemBean {
        private boolean complainted;
        private int id;
        private String img;
        private boolean liked;
        private String paIcon;
        private String paName;
        private long publishTime;
        private long readtime;
        private String summary;
        private String title;

        /**
         * Equality uses only id and ignores every other field, so items with id 7 and different
         * titles are equal. A null argument fails the instanceof test and yields false.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LatestArticleParserItemBean)) {
                return false;
            }
            LatestArticleParserItemBean bean = (LatestArticleParserItemBean) obj;
            return id == bean.getId();
        }

        /**
         * Returns id itself, which keeps it consistent with equals; an item with id 7 hashes to 7.
         */
        @Override
        public int hashCode() {
            return id;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getPaIcon() {
            return paIcon;
        }

        public String getPaName() {
            return paName;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public long getReadtime() {
            return readtime;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public boolean isComplainted() {
            return complainted;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setComplainted(boolean complainted) {
            this.complainted = complainted;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setPaIcon(String paIcon) {
            this.paIcon = paIcon;
        }

        public void setPaName(String paName) {
            this.paName = paName;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setReadtime(long readtime) {
            this.readtime = readtime;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
