/*
 * Holds a nested response (msg, then data) whose data carries a total, a url and a flat list of
 * HkTreeMsgDataItem nodes. Each node records its own indexCode and its parent's parentIndexCode,
 * so the tree shape lives in those codes rather than in nested lists. Unlike Hk2_0TreeBean, this
 * class has no helper that splits levels, so callers walk the list themselves.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 树状目录解析结果
 */
public class HkTreeBean {

    /**
     * Null until setMsg runs, so reading getMsg().getData().getList() needs a null check at each
     * step.
     */
    private HkTreeMsgBean msg;

    public HkTreeMsgBean getMsg() {
        return msg;
    }

    public void setMsg(HkTreeMsgBean msg) {
        this.msg = msg;
    }

    public class HkTreeMsgBean{
        private HkTreeMsgDataBean data;

        public HkTreeMsgDataBean getData() {
            return data;
        }

        public void setData(HkTreeMsgDataBean data) {
            this.data = data;
        }

        public class HkTreeMsgDataBean{
            /**
             * total is kept as received and is not kept in step with the list's size.
             */
            private int total;
            private String url;
            private List<HkTreeMsgDataItem> list;

            public List<HkTreeMsgDataItem> getList() {
                return list;
            }

            public int getTotal() {
                return total;
            }

            public String getUrl() {
                return url;
            }

            public void setList(List<HkTreeMsgDataItem> list) {
                this.list = list;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Non-static inner class nested three levels deep. Building one with new needs a
             * HkTreeMsgDataBean instance, which in turn needs HkTreeMsgBean and HkTreeBean
             * instances.
             */
            public class HkTreeMsgDataItem{
                /**
                 * Camera and resource code/name pairs sit beside the generic indexCode and name.
                 * Nothing here checks them or chooses among them, so any of them may be null.
                 */
                private String cameraIndexCode;
                private String cameraName;
                private String indexCode;
                /**
                 * leaf is a primitive boolean, so a node whose leaf value was never set reads as
                 * false, the same as a non-leaf node.
                 */
                private boolean leaf;
                private String name;
                private String parentIndexCode;
                private String resourceIndexCode;
                private String resourceName;
                private String treeCode;

                public String getCameraIndexCode() {
                    return cameraIndexCode;
                }

                public String getCameraName() {
                    return cameraName;
                }

                public String getIndexCode() {
                    return indexCode;
                }

                public String getName() {
                    return name;
                }

                public String getParentIndexCode() {
                    return parentIndexCode;
                }

                public String getResourceIndexCode() {
                    return resourceIndexCode;
                }

                public String getResourceName() {
                    return resourceName;
                }

                public String getTreeCode() {
                    return treeCode;
                }

                public boolean isLeaf() {
                    return leaf;
                }

                public void setCameraIndexCode(String cameraIndexCode) {
                    this.cameraIndexCode = cameraIndexCode;
                }

                public void setCameraName(String cameraName) {
                    this.cameraName = cameraName;
                }

                public void setIndexCode(String indexCode) {
                    this.indexCode = indexCode;
                }

                public void setLeaf(boolean leaf) {
                    this.leaf = leaf;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setParentIndexCode(String parentIndexCode) {
                    this.parentIndexCode = parentIndexCode;
                }

                public void setResourceIndexCode(String resourceIndexCode) {
                    this.resourceIndexCode = resourceIndexCode;
                }

                public void setResourceName(String resourceName) {
                    this.resourceName = resourceName;
                }

                public void setTreeCode(String treeCode) {
                    this.treeCode = treeCode;
                }
            }
        }
    }
}
