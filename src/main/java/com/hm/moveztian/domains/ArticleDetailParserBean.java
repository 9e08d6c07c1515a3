/*
 * Holds a single article detail returned in the data field of a response, on top of the code, msg
 * and text fields it inherits from BaseParserBean. The inner bean stores the article body, its
 * counts, its times, the paId, paName and paIcon fields, and two boolean flags. Everything is a
 * plain getter and setter pair with no checks, so every value is exactly what was set.
 */
package com.hm.moveztian.domains;

/**
 * The data field has no default value. getData returns null until data is set, so callers must
 * check for null before reading the detail.
 */
public class ArticleDetailParserBean extends BaseParserBean {

    // ========================================================================
    // Inner classes
    // ========================================================================
    public class ArticleDetailDataParserBean {
        /**
         * Inner class, so every instance is tied to an enclosing ArticleDetailParserBean.
         */
        private String content;
        /**
         * createTime and publishTime are stored as long, while the id-like fields createUser, id
         * and paId are int.
         */
        private long createTime;
        private int createUser;
        private int id;
        private String img;
        /**
         * likeTimes and readTimes are stored as given. Nothing here changes them when the liked
         * flag is set.
         */
        private int likeTimes;
        private String paIcon;
        private int paId;
        private String paName;
        private long publishTime;
        private int readTimes;
        private int state;
        private String summary;
        private String title;
        private boolean liked;
        /**
         * Read through isComplainted and written through setComplainted. The field name is used as
         * it stands in the accessor names.
         */
        private boolean complainted;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getCreateUser() {
            return createUser;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getLikeTimes() {
            return likeTimes;
        }

        public String getPaIcon() {
            return paIcon;
        }

        public int getPaId() {
            return paId;
        }

        public String getPaName() {
            return paName;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public int getReadTimes() {
            return readTimes;
        }

        public int getState() {
            return state;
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

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLikeTimes(int likeTimes) {
            this.likeTimes = likeTimes;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setPaIcon(String paIcon) {
            this.paIcon = paIcon;
        }

        public void setPaId(int paId) {
            this.paId = paId;
        }

        public void setPaName(String paName) {
            this.paName = paName;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setReadTimes(int readTimes) {
            this.readTimes = readTimes;
        }

        public void setState(int state) {
            this.state = state;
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
    private ArticleDetailDataParserBean data;


    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public ArticleDetailDataParserBean getData() {
        // Returns null when no detail has been set.
        return data;
    }

    public void setData(ArticleDetailDataParserBean data) {
        this.data = data;
    }

}
