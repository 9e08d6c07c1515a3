/*
 * Models a nested response (msg, then data) whose data part carries a total and a flat list of
 * region items, and splits that list into levels on demand. Each Hk2_0TreeMsgDataItem names its
 * parent through parentIndexCode. getRootlist picks the items whose parent is "0", and
 * getSecondlist picks those whose parent matches a given code. A caller can therefore walk down
 * the tree by passing an item's regionIndexCode back into getSecondlist. Both methods scan the
 * whole list on every call, rebuild their result field, and only read what setList stored.
 */
package com.hm.moveztian.domains;

import com.hm.moveztian.utils.UtilityTool;

import java.util.ArrayList;
import java.util.List;

public class Hk2_0TreeBean {

    private Hk2_0TreeMsgBean msg;

    public Hk2_0TreeMsgBean getMsg() {
        return msg;
    }

    public void setMsg(Hk2_0TreeMsgBean msg) {
        this.msg = msg;
    }

    public class Hk2_0TreeMsgBean{
        private Hk2_0TreeMsgDataBean data;

        public Hk2_0TreeMsgDataBean getData() {
            return data;
        }

        public void setData(Hk2_0TreeMsgDataBean data) {
            this.data = data;
        }

        public class Hk2_0TreeMsgDataBean{
            private int total;
            /**
             * The flat list of all regions, as set by setList. The two level helpers read it but
             * never change it.
             */
            private List<Hk2_0TreeMsgDataItem> list;
            /**
             * rootlist and secondlist hold only the last result built by their getters. They have
             * no setters, and each call assigns a new ArrayList, so a list returned earlier is not
             * altered by a later call.
             */
            private List<Hk2_0TreeMsgDataItem> rootlist;
            private List<Hk2_0TreeMsgDataItem> secondlist;

            public List<Hk2_0TreeMsgDataItem> getList() {
                return list;
            }

            /**
             * 获取一级目录（parentIndexCode 为 "0"）
             */
            public List<Hk2_0TreeMsgDataItem> getRootlist(){
                // Example: items with parentIndexCode "0", "0" and "R1" give a two-item result, in
                // the same order as list. An item whose parentIndexCode is null makes the equals
                // call throw NullPointerException, because the call is made on that item's value.
                rootlist = new ArrayList<>();
                // A null or empty list yields an empty result, never null.
                if(list != null && list.size() > 0){
                    for (Hk2_0TreeMsgDataItem hk2_0TreeMsgDataItem :list){
                        if(hk2_0TreeMsgDataItem.getParentIndexCode().equals("0")){
                            rootlist.add(hk2_0TreeMsgDataItem);
                        }
                    }
                }
                return rootlist;
            }

            /**
             * Returns only the direct children of the given code, not deeper descendants. For
             * items with parents "0", "R1", "R1" and "R2", passing "R1" returns two items. A null
             * argument matches nothing and gives an empty list, but a null parentIndexCode on any
             * item still throws.
             */
            public List<Hk2_0TreeMsgDataItem> getSecondlist(String regionIndexCode) {
                secondlist = new ArrayList<>();
                if(this.list != null && this.list.size() > 0){
                    for (Hk2_0TreeMsgDataItem hkTreeMsgDataItem :list){
                        if(hkTreeMsgDataItem.getParentIndexCode().equals(regionIndexCode)){
                            // Passes the matched parent code to UtilityTool.Logcat once per match,
                            // so a level with many children makes that many log calls.
                            UtilityTool.Logcat(hkTreeMsgDataItem.getParentIndexCode());
                            secondlist.add(hkTreeMsgDataItem);
                        }
                    }
                }
                return secondlist;
            }

            /**
             * total is kept as it was set and is not updated from list.size().
             */
            public int getTotal() {
                return total;
            }

            public void setList(List<Hk2_0TreeMsgDataItem> list) {
                this.list = list;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            /**
             * 目录层级
             */
            public class Hk2_0TreeMsgDataItem{
                /**
                 * parentIndexCode is the only field the level helpers compare, and the value "0"
                 * marks a top-level region. Every field here is a String, so nothing here orders
                 * disOrder numerically.
                 */
                private String parentIndexCode;
                private String regionIndexCode;
                private String regionName;
                private String regionPath;
                private String childRegionStatus;
                private String disOrder;
                private String regionStatus;

                public String getChildRegionStatus() {
                    return childRegionStatus;
                }

                public String getDisOrder() {
                    return disOrder;
                }

                public String getParentIndexCode() {
                    return parentIndexCode;
                }

                public String getRegionIndexCode() {
                    return regionIndexCode;
                }

                public String getRegionName() {
                    return regionName;
                }

                public String getRegionPath() {
                    return regionPath;
                }

                public String getRegionStatus() {
                    return regionStatus;
                }

                public void setChildRegionStatus(String childRegionStatus) {
                    this.childRegionStatus = childRegionStatus;
                }

                public void setDisOrder(String disOrder) {
                    this.disOrder = disOrder;
                }

                public void setParentIndexCode(String parentIndexCode) {
                    this.parentIndexCode = parentIndexCode;
                }

                public void setRegionIndexCode(String regionIndexCode) {
                    this.regionIndexCode = regionIndexCode;
                }

                public void setRegionName(String regionName) {
                    this.regionName = regionName;
                }

                public void setRegionPath(String regionPath) {
                    this.regionPath = regionPath;
                }

                public void setRegionStatus(String regionStatus) {
                    this.regionStatus = regionStatus;
                }
            }
        }
    }
}
