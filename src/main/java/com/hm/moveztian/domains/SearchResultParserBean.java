/*
 * Response wrapping a single user record with the same fields as a search list item. Its id is a
 * long, though, and it overrides neither equals nor hashCode, so two records for the same user are
 * equal only when they are the same object.
 */
package com.hm.moveztian.domains;

/**
 * 按手机号或 imId 查到的单个用户
 */
public class SearchResultParserBean extends BaseParserBean {
    private SearchResultParserDataBean data;

    public SearchResultParserDataBean getData() {
        return data;
    }

    public void setData(SearchResultParserDataBean data) {
        this.data = data;
    }

    /**
     * 用户信息；flag 为 1 表示已是好友
     */
    public class SearchResultParserDataBean {
        /**
         * A long here but an int in the list item. Converting between them needs a range check,
         * since an id above 2147483647 doesn't fit in an int.
         */
        private long id;
        private String account;
        private String nickName;
        private String fullName;
        private String headImg;
        private String imId;
        private String appid;
        /**
         * Primitive int, so a missing flag reads as 0, not null.
         */
        private int flag;
        /**
         * OrgBean and DeptBean here are different classes from the same-named ones in the list
         * bean, so objects of one can't be assigned to the other. Both fields stay null until set.
         */
        private OrgBean org;
        private DeptBean dept;

        public long getId() {
            return id;
        }

        public void setId(long id) {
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

        public DeptBean getDept() {
            return dept;
        }

        public void setDept(DeptBean dept) {
            this.dept = dept;
        }

        /**
         * Non-static and nested two levels deep, so an instance needs an enclosing data bean.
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

        /**
         * Same shape as OrgBean but a distinct type; it also needs an enclosing data bean.
         */
        public class DeptBean {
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
