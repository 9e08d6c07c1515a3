/*
 * Holds a list of article summary items returned in the data field of a response. The envelope
 * fields come from BaseParserBean. Each item keeps an id, a title, a summary, an image, the paName
 * and paIcon fields and a publishTime.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class ArticleStreamParserBean extends BaseParserBean {

    // ========================================================================
    // Inner classes
    // ========================================================================
    public class ArticleStreamParserItemBean {
        /**
         * The id is an int, the same type as the id in the article detail bean.
         */
        private int id;
        private String img;
        private String paIcon;
        private String paName;
        /**
         * A long value, stored as given with no unit conversion.
         */
        private long publishTime;
        private String summary;
        private String title;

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

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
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

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    // ========================================================================
    // Instance Variables
    // ========================================================================
    private List<ArticleStreamParserItemBean> data = new ArrayList<>();


    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public List<ArticleStreamParserItemBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference itself rather than copying its elements.
     */
    public void setData(List<ArticleStreamParserItemBean> data) {
        this.data = data;
    }

}
