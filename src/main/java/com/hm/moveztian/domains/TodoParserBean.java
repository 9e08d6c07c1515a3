/*
 * Carries a response listing to-do or notice entries, each with an app label, message, url, int id
 * and type, icon, a timestamp kept as text and a comment. Entries are non-static inner objects of
 * the enclosing bean, and their toString gives a one-line text of all eight fields.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办事项/通知消息的接收bean
 */
public class TodoParserBean extends BaseParserBean {
    /**
     * Empty by default, so getData returns an empty list until setData replaces it; a null passed
     * to setData is returned as is.
     */
    private List<TodoParserDataItemBean> data = new ArrayList<>();

    public List<TodoParserDataItemBean> getData() {
        return data;
    }

    public void setData(List<TodoParserDataItemBean> data) {
        this.data = data;
    }

    public class TodoParserDataItemBean {
        /**
         * app : OA
         * msg : 测试代办事项提醒
         * url : www.baidu.com
         * id : 123456
         * type : 0
         * icon : http://webcache.stock.hexun.com/images2012/logos/shenwan.jpg
         * ts : 1500520095100
         * comment : 请查看并执行第三项
         */

        private String app;
        private String msg;
        private String url;
        private int id;
        private int type;
        private String icon;
        /**
         * Stored as a String, unlike the long time fields of the task beans, so sorting by it
         * compares text unless the caller parses it.
         */
        private String ts;
        private String comment;

        public String getApp() {
            return app;
        }

        public String getComment() {
            return comment;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getTs() {
            return ts;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and ints are not; a null string prints as
            // the word null in quotes, e.g. app null and id 5 give app='null' and id=5.
            return "TodoParserDataItemBean{" +
                    "app='" + app + '\'' +
                    ", msg='" + msg + '\'' +
                    ", url='" + url + '\'' +
                    ", id=" + id +
                    ", type=" + type +
                    ", icon='" + icon + '\'' +
                    ", ts='" + ts + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
    }
}
