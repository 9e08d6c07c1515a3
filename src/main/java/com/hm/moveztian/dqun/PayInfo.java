/*
 * Payment request data passed around as a BaseBean: amount, product number, notify URL, bank
 * account, signature type and value, user flags, wxAppId and a list of PayOrderDetail line items.
 * Every field is a String except the item list. The accessors store and return values with no
 * checks.
 */
package com.hm.moveztian.dqun;

import com.boc.pbpspay.bean.BaseBean;

import java.util.List;

public class PayInfo extends BaseBean {

    private String asyncNotifyUrl;
    private String bankAccountId;
    /**
     * The amount is a String, so its format and units are whatever the caller supplies; nothing
     * here parses it or compares it with the item amounts.
     */
    private String orderAmount;
    /**
     * Null until set; the getter hands back the same list instance, so edits through it change
     * this object.
     */
    private List<PayOrderDetail> orderDetails;
    private String prodNo;
    /**
     * signType and signValue are only stored side by side; nothing here computes or verifies a
     * signature.
     */
    private String signType;
    private String signValue;
    private String userFlags;
    private String wxAppId;

    public String getAsyncNotifyUrl() {
        return this.asyncNotifyUrl;
    }

    public String getBankAccountId() {
        return this.bankAccountId;
    }

    public String getOrderAmount() {
        return this.orderAmount;
    }

    public List<PayOrderDetail> getOrderDetails() {
        return this.orderDetails;
    }

    public String getProdNo() {
        return this.prodNo;
    }

    public String getSignType() {
        return this.signType;
    }

    public String getSignValue() {
        return this.signValue;
    }

    public String getUserFlags() {
        return this.userFlags;
    }

    public String getWxAppId() {
        return this.wxAppId;
    }

    public void setAsyncNotifyUrl(String asyncNotifyUrl) {
        this.asyncNotifyUrl = asyncNotifyUrl;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDetails(List<PayOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public void setUserFlags(String userFlags) {
        this.userFlags = userFlags;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
