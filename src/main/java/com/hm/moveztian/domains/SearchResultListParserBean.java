/*
 * Response listing users found by a search. The list starts empty, and each item compares equal to
 * another by its int id alone, so list lookups match on id even when names or flags differ. Items
 * carry ids, names, an avatar, chat identifiers, a friend flag, and nested organisation and
 * department objects that each hold one name.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果，data 预先创建为空列表
 */
public class SearchResultListParserBean extends BaseParserBean {
    /**
     * Empty by default, so a fresh result can be iterated at once; setData may still replace it
     * with null.
     */
    private List<SearchResultListItemParserBean> data = new ArrayList<>();

    public List<SearchResultListItemParserBean> getData() {
        return data;
    }

    public void setData(List<SearchResultListItemParserBean> data) {
        this.data = data;
    }

    /**
     * 搜索到的用户；flag 为 1 表示已是好友
     */
    public class SearchResultListItemParserBean {
        /**
         * Primitive int used as the identity. A missing id reads as 0, so any two items both
         * lacking an id compare equal.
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
         * Both nested objects are null until set, so reading their names needs a null check first.
         */
        private OrgBean org;
        private DeptBean dept;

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

        public DeptBean getDept() {
            return dept;
        }

        public void setDept(DeptBean dept) {
            this.dept = dept;
        }

        /**
         * 按 id 判断相等，分页合并时用来替换已有的条目
         */
        @Override
        public boolean equals(Object obj) {
            // A null argument fails instanceof, so equals returns false.
            if (!(obj instanceof SearchResultListItemParserBean)) {
                return false;
            }
            // For example, items with id 12 and full names A and B are equal, so list.contains(B)
            // is true when the list holds only A.
            return id == ((SearchResultListItemParserBean) obj).getId();
        }

        @Override
        public int hashCode() {
            // Returns the same value that equals compares, so equal items land in the same hash
            // bucket.
            return id;
        }

        /**
         * Third nesting level: an OrgBean needs an enclosing item, which needs the outer bean.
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
         * A separate class from OrgBean even though its shape is the same, so the two can't be
         * assigned to each other.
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
