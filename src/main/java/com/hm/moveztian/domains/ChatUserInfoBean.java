/*
 * Models a user-profile reply: on top of BaseParserBean, data holds one ChatUserDataBean with
 * account, ids, names, avatar, timestamps and region ids, plus an OrgBean and a DepartBean for the
 * user's organisation and department. The organisation embeds its parent as a whole OrgParent
 * object, while the department names its parent only by parentId. Every class is a plain holder
 * with a getter and setter per field; nothing is computed, checked or defaulted, so data, org,
 * dept and parent stay null until set.
 */
package com.hm.moveztian.domains;

public class ChatUserInfoBean extends BaseParserBean {

    /**
     * Starts null, unlike the data field in FriendListParserBean which is created eagerly, so
     * callers must check it before reading the profile.
     */
    private ChatUserDataBean data;

    public ChatUserDataBean getData() {
        return data;
    }

    public void setData(ChatUserDataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class like its siblings here, so new instances need an enclosing
     * ChatUserInfoBean; its accessors are not kept in field order, with setAreaId placed among the
     * getters.
     */
    public class ChatUserDataBean {

        private String account;
        /**
         * The numeric id is a long here, whereas OrgBean and DepartBean keep their ids as String,
         * so comparing ids across them needs a conversion.
         */
        private long id;
        private int type;
        private String imId;
        /**
         * areaId, proId and cityId are longs, the same three ids that CurrentAreaBean carries, so
         * values can be passed between the two without conversion.
         */
        private long areaId;
        /**
         * Both timestamps are kept as raw longs with no unit or conversion applied here; like
         * every primitive field in these classes, an unset value reads back as 0, so absent and
         * zero cannot be told apart.
         */
        private long createTime;
        private String appid;
        private long lastLoginTime;
        private String nickName;
        private int platform;
        private int status;
        private String headImg;
        private OrgBean org;
        private DepartBean dept;
        private long proId;
        private long cityId;
        /**
         * Stored as a bare int with no mapping to meanings in this class; 0 is also what an unset
         * field holds.
         */
        private int authState;
        private String fullName;

        public String getAccount() {
            return account;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getImId() {
            return imId;
        }

        public long getAreaId() {
            return areaId;
        }

        public void setAreaId(long areaId) {
            this.areaId = areaId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getAppid() {
            return appid;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public String getNickName() {
            return nickName;
        }

        public int getPlatform() {
            return platform;
        }

        public int getStatus() {
            return status;
        }

        public String getHeadImg() {
            return headImg;
        }

        public OrgBean getOrg() {
            return org;
        }

        public DepartBean getDept() {
            return dept;
        }

        public long getProId() {
            return proId;
        }

        public long getCityId() {
            return cityId;
        }

        public int getAuthState() {
            return authState;
        }

        public String getFullName() {
            return fullName;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        public void setDept(DepartBean dept) {
            this.dept = dept;
        }

        public void setProId(long proId) {
            this.proId = proId;
        }

        public void setCityId(long cityId) {
            this.cityId = cityId;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
    }

    /**
     * type and level are ints while addr, tel and headImg are Strings stored as given; the same
     * field set recurs in OrgParent and DepartBean without a shared base type.
     */
    public class OrgBean {

        private String id;
        private String addr;
        private String name;
        private String headImg;
        private String tel;
        private int type;
        private int level;
        /**
         * Holds the parent organisation as a nested object; OrgParent has no parent field of its
         * own, so this hierarchy reaches exactly one level above the organisation.
         */
        private OrgParent parent;

        public String getId() {
            return id;
        }

        public String getAddr() {
            return addr;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getTel() {
            return tel;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public OrgParent getParent() {
            return parent;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setParent(OrgParent parent) {
            this.parent = parent;
        }

        /**
         * Inner class of OrgBean, so building one with new needs an OrgBean instance, itself tied
         * to a ChatUserInfoBean; it repeats OrgBean's fields except parent.
         */
        public class OrgParent {

            private String id;
            private String addr;
            private String name;
            private int type;
            private String tel;
            private int level;
            private String headImg;

            public String getId() {
                return id;
            }

            public String getAddr() {
                return addr;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getTel() {
                return tel;
            }

            public int getLevel() {
                return level;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }
    }

    /**
     * Unlike OrgBean, refers to its parent only through the parentId string, so resolving the
     * parent department needs a separate lookup by that id.
     */
    public class DepartBean {

        private String addr;
        private String name;
        private String parentId;
        private String headImg;
        private String id;
        private String tel;
        private int type;
        private int level;

        public String getAddr() {
            return addr;
        }

        public String getName() {
            return name;
        }

        public String getParentId() {
            return parentId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        public String getTel() {
            return tel;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
