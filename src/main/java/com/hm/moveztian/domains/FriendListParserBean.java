/*
 * Models a friend-list reply: on top of BaseParserBean, data holds the count of unanswered friend
 * requests and the friend entries. data and friendList are created in field initialisers, so a new
 * bean yields an empty list rather than null until a setter replaces them.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class FriendListParserBean extends BaseParserBean {
    private FriendData data = new FriendData();

    public FriendData getData() {
        return data;
    }

    public void setData(FriendData data) {
        this.data = data;
    }

    public class FriendData {
        private int unansweredReqCount;
        private List<FriendListDataParserBean> friendList = new ArrayList<>();

        public int getUnansweredReqCount() {
            return unansweredReqCount;
        }

        public void setUnansweredReqCount(int unansweredReqCount) {
            this.unansweredReqCount = unansweredReqCount;
        }

        public List<FriendListDataParserBean> getFriendList() {
            return friendList;
        }

        public void setFriendList(List<FriendListDataParserBean> friendList) {
            this.friendList = friendList;
        }
    }

    public class FriendListDataParserBean {
        private long friendId;
        private String friendAppid;
        private String friendImId;
        private String friendNickName;
        private String fullName;
        private String friendHeadImg;

        public long getFriendId() {
            return friendId;
        }

        public void setFriendId(long friendId) {
            this.friendId = friendId;
        }

        public String getFriendAppid() {
            return friendAppid;
        }

        public void setFriendAppid(String friendAppid) {
            this.friendAppid = friendAppid;
        }

        public String getFriendImId() {
            return friendImId;
        }

        public void setFriendImId(String friendImId) {
            this.friendImId = friendImId;
        }

        /**
         * Reads and writes the friendNickName field under the accessor name FriendName; fullName
         * is a separate field with its own accessors.
         */
        public String getFriendName() {
            return friendNickName;
        }

        public void setFriendName(String friendNickName) {
            this.friendNickName = friendNickName;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getFriendHeadImg() {
            return friendHeadImg;
        }

        public void setFriendHeadImg(String friendHeadImg) {
            this.friendHeadImg = friendHeadImg;
        }

        /**
         * Identity is friendId alone: entries with friendId 42 are equal even if their names or
         * avatars differ, which lets list contains, indexOf and remove find a friend by id.
         */
        @Override
        public boolean equals(Object obj) {
            FriendListDataParserBean parserBean = (FriendListDataParserBean) obj;
            return getFriendId() == parserBean.getFriendId();
        }
    }
}
