/*
 * Holds a BaseParserBean reply whose one data object carries an account profile: identifiers,
 * names, region ids, timestamps, state codes and nested department and organisation objects reused
 * from LoginParserBean. The outer class only stores and returns that object. The inner class is a
 * plain field holder with one getter and one setter per field, with no checks or conversions.
 */
package com.hm.moveztian.domains;

public class doEnterpriseAuthParserBean extends BaseParserBean {

    /**
     * Returns null until setData is called or something else fills the field.
     */
    public doEnterpriseAuthDataParserBean getData() {
        return data;
    }

    public void setData(doEnterpriseAuthDataParserBean data) {
        this.data = data;
    }

    /**
     * The outer class's only state; it stays null when nothing sets it.
     */
    private doEnterpriseAuthDataParserBean data;
    /**
     * This is a non-static inner class, so creating it with new needs an enclosing instance, as in
     * outer.new doEnterpriseAuthDataParserBean().
     */
    public class doEnterpriseAuthDataParserBean {
        private String account;
        private String appid;
        /**
         * areaId, cityId and proId are held as long values and read 0 when never set.
         */
        private long areaId;

        /**
         * authState, status, type, level and platform are bare int codes with no named constants
         * here; each defaults to 0.
         */
        private int authState;
        /**
         * birthday, createTime, joinDate and lastLoginTime are plain long numbers; nothing here
         * applies a unit or time zone to them, and they read 0 when unset.
         */
        private long birthday;
        private long cityId;
        private long createTime;
        /**
         * The nested department object sits beside the separate string deptId; nothing in this
         * class keeps the two consistent.
         */
        private LoginParserBean.LoginDataParserBean.DepartBean dept;
        private String deptId;
        private String fullName;
        private String headImg;
        /**
         * id is an int, while the other identifiers are long or String, so values beyond the int
         * range cannot be held here.
         */
        private int id;
        private String idCardNo;
        private String imId;
        private long joinDate;
        private long lastLoginTime;
        private int level;
        /**
         * As with dept, the org object and the orgId string are stored independently of each
         * other.
         */
        private LoginParserBean.LoginDataParserBean.OrgBean org;
        private String orgId;
        private int platform;
        private long proId;
        private int status;
        private int type;

        public String getAccount() {
            return account;
        }

        public String getAppid() {
            return appid;
        }

        public long getAreaId() {
            return areaId;
        }



        public int getAuthState() {
            return authState;
        }

        public long getBirthday() {
            return birthday;
        }

        public long getCityId() {
            return cityId;
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * Returns the stored reference itself, so changes made through the returned object show up
         * in this bean.
         */
        public LoginParserBean.LoginDataParserBean.DepartBean getDept() {
            return dept;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getId() {
            return id;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getImId() {
            return imId;
        }

        public long getJoinDate() {
            return joinDate;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLevel() {
            return level;
        }

        public LoginParserBean.LoginDataParserBean.OrgBean getOrg() {
            return org;
        }

        public String getOrgId() {
            return orgId;
        }

        public int getPlatform() {
            return platform;
        }

        public long getProId() {
            return proId;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        /**
         * Every setter stores its argument as given, including null, with no trimming or
         * validation.
         */
        public void setAccount(String account) {
            this.account = account;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAreaId(long areaId) {
            this.areaId = areaId;
        }


        public void setAuthState(int authState) {
            this.authState = authState;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setCityId(long cityId) {
            this.cityId = cityId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDept(LoginParserBean.LoginDataParserBean.DepartBean dept) {
            this.dept = dept;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public void setJoinDate(long joinDate) {
            this.joinDate = joinDate;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setOrg(LoginParserBean.LoginDataParserBean.OrgBean org) {
            this.org = org;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setProId(long proId) {
            this.proId = proId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
