/*
 * Result holder extending BaseBean with an order number and a state, both strings stored and
 * returned unchanged; the meaning of the state values is not defined in this class.
 */
package com.hm.moveztian.dqun;

import com.boc.pbpspay.bean.BaseBean;

public class ResultInfo extends BaseBean {

    private String orderNum;
    private String state;
    public String getOrderNum() {
        return this.orderNum;
    }

    public String getState() {
        return this.state;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setState(String state) {
        this.state = state;
    }
}
