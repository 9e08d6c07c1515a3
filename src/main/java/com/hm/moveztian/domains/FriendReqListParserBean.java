/*
 * Models a friend-request list reply: on top of BaseParserBean, data is a list of request records,
 * created empty so getData returns a list rather than null until setData replaces it. Each record
 * gives the request id, the friend's id, name, avatar, phone and organisation name, the request
 * time as a long, the result and the message.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class FriendReqListParserBean extends BaseParserBean {
    private List<FriendReqListDataParserBean> data = new ArrayList<>();

    public List<FriendReqListDataParserBean> getData() {
        return data;
    }

    public void setData(List<FriendReqListDataParserBean> data) {
        this.data = data;
    }

    public class FriendReqListDataParserBean {
        /**
         * The id fields here are int while FriendListParserBean keeps friendId as a long, so
         * passing values between the two needs a widening or narrowing step.
         */
        private int id;
        private int friendId;
        private int msaterId;
        private String friendNickName;
        private String friendHeadImg;
        private String friendPhone;
        private String friendOrgName;
        private long reqTime;
        private String resResult;
        private String reqMsg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFriendId() {
            return friendId;
        }

        public void setFriendId(int friendId) {
            this.friendId = friendId;
        }

        public int getMsaterId() {
            return msaterId;
        }

        public void setMsaterId(int msaterId) {
            this.msaterId = msaterId;
        }

        public String getFriendNickName() {
            return friendNickName;
        }

        public void setFriendNickName(String friendNickName) {
            this.friendNickName = friendNickName;
        }

        public String getFriendHeadImg() {
            return friendHeadImg;
        }

        public void setFriendHeadImg(String friendHeadImg) {
            this.friendHeadImg = friendHeadImg;
        }

        public String getFriendPhone() {
            return friendPhone;
        }

        public void setFriendPhone(String friendPhone) {
            this.friendPhone = friendPhone;
        }

        public String getFriendOrgName() {
            return friendOrgName;
        }

        public void setFriendOrgName(String friendOrgName) {
            this.friendOrgName = friendOrgName;
        }

        public long getReqTime() {
            return reqTime;
        }

        public void setReqTime(long reqTime) {
            this.reqTime = reqTime;
        }

        public String getResResult() {
            return resResult;
        }

        public void setResResult(String resResult) {
            this.resResult = resResult;
        }

        public String getReqMsg() {
            return reqMsg;
        }

        public void setReqMsg(String reqMsg) {
            this.reqMsg = reqMsg;
        }

        /**
         * Compares the request id only, not friendId: two records with id 7 are equal even if they
         * name different friends, and two requests from one friend with ids 7 and 8 are not, which
         * is what list contains and remove will rely on.
         */
        @Override
        public boolean equals(Object obj) {
            FriendReqListDataParserBean dataBean = (FriendReqListDataParserBean) obj;
            return getId() == dataBean.getId();
        }
    }
}
