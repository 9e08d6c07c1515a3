/*
 * Bundles identifiers for a third-party call as a BaseBean: authInfo, customer number, payment app
 * id, phone number and wxAppId. All of them are plain strings with unchecked getters and setters.
 */
package com.hm.moveztian.dqun;

import com.boc.pbpspay.bean.BaseBean;

public class ThirdInfo extends BaseBean {
    private String authInfo;
    private String customerNum;
    private String payAppId;
    /**
     * The phone number is stored as given, with no format check in this class.
     */
    private String phoneNo;
    private String wxAppId;

    public String getAuthInfo() {
        return this.authInfo;
    }

    public String getCustomerNum() {
        return this.customerNum;
    }

    public String getPayAppId() {
        return this.payAppId;
    }

    public String getPhoneNo() {
        return this.phoneNo;
    }

    public String getWxAppId() {
        return this.wxAppId;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public void setPayAppId(String payAppId) {
        this.payAppId = payAppId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
