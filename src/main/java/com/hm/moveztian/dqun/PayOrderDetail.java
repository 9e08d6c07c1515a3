/*
 * One line item of a PayInfo order: an amount kept as a String, an item id and an int sequence
 * number, each with a plain getter and setter.
 */
package com.hm.moveztian.dqun;

import com.boc.pbpspay.bean.BaseBean;

public class PayOrderDetail extends BaseBean {

    private String itemAmount;
    private String itemId;
    /**
     * Defaults to 0 when never set; nothing enforces unique or ordered sequence numbers across a
     * PayInfo's list.
     */
    private int itemSeq;

    public String getItemAmount() {
        return this.itemAmount;
    }

    public String getItemId() {
        return this.itemId;
    }

    public int getItemSeq() {
        return this.itemSeq;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemSeq(int itemSeq) {
        this.itemSeq = itemSeq;
    }
}
