/*
 * Response listing the members of a department. Each member carries ids, names, an avatar, chat
 * identifiers, a friend flag and a nested organisation object that holds only a name. All classes
 * are plain holders with getters and setters and no validation.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 部门成员列表
 */
public class MemberParserBean extends BaseParserBean {
    private List<MemberDataParserBean> data;

    public List<MemberDataParserBean> getData() {
        return data;
    }

    public void setData(List<MemberDataParserBean> data) {
        this.data = data;
    }

    /**
     * 部门成员；flag 为 1 表示已是好友
     */
    public class MemberDataParserBean {
        /**
         * Primitive int, so an unset id reads as 0. This class has no equals override, so list
         * lookups compare members by reference.
         */
        private int id;
        private String account;
        private String nickName;
        private String fullName;
        private String headImg;
        private String imId;
        private String appid;
        /**
         * Primitive int, so a missing flag reads as 0 rather than null.
         */
        private int flag;
        /**
         * A nested object rather than a plain name. It is null until set, so getOrg().getName()
         * needs a null check first.
         */
        private OrgBean org;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getImId() {
            return imId;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public OrgBean getOrg() {
            return org;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        /**
         * Second-level inner class: an OrgBean needs an enclosing MemberDataParserBean, which in
         * turn needs a MemberParserBean.
         */
        public class OrgBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
