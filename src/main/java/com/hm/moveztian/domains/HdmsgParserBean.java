/*
 * Serializable response listing activity messages. The list field starts empty, so getData returns
 * a non-null list until setData replaces it. Each item holds its times and state as strings,
 * exactly as received.
 */
package com.hm.moveztian.domains;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动消息列表，data 预先创建为空列表
 */
public class HdmsgParserBean extends BaseParserBean implements Serializable {
    /**
     * Starting empty lets callers iterate or call size on a fresh instance without a null check.
     */
    private List<HdmsgParserItemBean> data = new ArrayList<>();

    public List<HdmsgParserItemBean> getData() {
        return data;
    }

    /**
     * Replaces the reference instead of copying it, so passing null undoes the empty default.
     */
    public void setData(List<HdmsgParserItemBean> data) {
        this.data = data;
    }

    /**
     * 活动：state 为 "0" 未开始、"1" 进行中、"2" 已结束
     */
    public class HdmsgParserItemBean implements Serializable {
        /**
         * Because the item is a non-static inner class, it keeps a hidden reference to its outer
         * bean. Serialising one item therefore also writes the outer bean and its whole list.
         */
        private String id;
        private String img;
        private String content;
        /**
         * Times and state are strings, so ordering or comparing them needs parsing first.
         */
        private String startTime;
        private String endTime;
        private String state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
