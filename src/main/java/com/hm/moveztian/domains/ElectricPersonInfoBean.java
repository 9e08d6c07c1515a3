/*
 * Response wrapping one business card that joins a person's details with those of their company.
 * The outer class only carries the data object. The inner class is a flat set of string fields,
 * each null until set, with no validation, parsing or formatting. Callers that build a share or
 * display text must check each field for null themselves.
 */
package com.hm.moveztian.domains;

/**
 * 电子名片：个人与所在公司的联系信息
 */
public class ElectricPersonInfoBean extends BaseParserBean {
    private ElectricPersonInfoDataBean data;

    public ElectricPersonInfoDataBean getData() {
        return data;
    }

    public void setData(ElectricPersonInfoDataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ElectricPersonInfoBean.
     * Every field is a nullable string, and nothing checks that any field is filled.
     */
    public class ElectricPersonInfoDataBean {
        private String fullName;
        private String account;
        private String email;
        /**
         * Phone and fax are kept as strings, so leading zeros, plus signs and separators survive
         * unchanged.
         */
        private String tel;
        private String fax;
        /**
         * Website and address are plain text; nothing checks their format.
         */
        private String website;
        private String compName;
        private String content;
        private String addr;
        private String deptName;
        private String postName;
        /**
         * 分享到小程序前置为 "1"
         */
        private String isUrl;

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getCompName() {
            return compName;
        }

        public void setCompName(String compName) {
            this.compName = compName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getPostName() {
            return postName;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        /**
         * isUrl is a string, not a boolean, so it must be compared as text, for example
         * "1".equals(getIsUrl()). That form also copes with the null it holds until set.
         */
        public String getIsUrl() {
            return isUrl;
        }

        public void setIsUrl(String isUrl) {
            this.isUrl = isUrl;
        }
    }
}
