/*
 * Serializable response listing collection items. Each item pairs an item id and name with payee
 * and department ids and names, plus three payer fields and an integer type; all ids are kept as
 * text. The list field has no default, so getData returns null until set.
 */
package com.hm.moveztian.domains;

import java.io.Serializable;
import java.util.List;

/**
 * 收款项目列表
 */
public class OutGoingBean extends BaseParserBean implements Serializable {
    private List<OutGoingItemBean> data;

    public List<OutGoingItemBean> getData() {
        return data;
    }

    public void setData(List<OutGoingItemBean> data) {
        this.data = data;
    }

    /**
     * 收款项目；payerName、phone、remark 由收款界面填写，type 为 1 时为现场普通收款
     */
    public class OutGoingItemBean implements Serializable {
        /**
         * As a non-static inner class, each item holds a hidden reference to its enclosing
         * OutGoingBean. Serialising an item also writes that bean and its whole list, which works
         * because the outer class is Serializable too. With no declared serialVersionUID, the
         * runtime derives one from the class structure. Adding or renaming fields changes it, and
         * older serialised copies then no longer read back.
         */
        private String itemId;
        private String itemName;
        private String payeeId;
        private String payeeName;
        private String departId;
        private String departName;
        private String payerName;
        private String phone;
        private String remark;
        /**
         * Primitive int, so a missing type reads as 0.
         */
        private int type;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getPayeeId() {
            return payeeId;
        }

        public void setPayeeId(String payeeId) {
            this.payeeId = payeeId;
        }

        public String getPayeeName() {
            return payeeName;
        }

        public void setPayeeName(String payeeName) {
            this.payeeName = payeeName;
        }

        public String getDepartId() {
            return departId;
        }

        public void setDepartId(String departId) {
            this.departId = departId;
        }

        public String getDepartName() {
            return departName;
        }

        public void setDepartName(String departName) {
            this.departName = departName;
        }

        public String getPayerName() {
            return payerName;
        }

        public void setPayerName(String payerName) {
            this.payerName = payerName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
