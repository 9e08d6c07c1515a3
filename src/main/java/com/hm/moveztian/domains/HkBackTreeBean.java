/*
 * Holds a nested response (msg, then data) whose data carries a total, a url, a uuid and a list of
 * HkTreeMsgbackItem entries, each with a begin time, an end time and a size. All values stay
 * exactly as set. Nothing here parses the times or checks that endTime comes after beginTime.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class HkBackTreeBean {

    private HkTreeMsgBean msg;

    public HkTreeMsgBean getMsg() {
        return msg;
    }

    public void setMsg(HkTreeMsgBean msg) {
        this.msg = msg;
    }

    /**
     * 回放目录
     */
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
             * total is stored as given and can differ from list.size(), because nothing ties the
             * two together.
             */
            private int total;
            private String url;
            private String uuid;
            /**
             * Null until setList is called, so a caller must check for null before iterating.
             */
            private List<HkTreeMsgbackItem> list;

            public List<HkTreeMsgbackItem> getList() {
                return list;
            }

            public int getTotal() {
                return total;
            }

            public String getUrl() {
                return url;
            }

            public String getUuid() {
                return uuid;
            }

            public void setList(List<HkTreeMsgbackItem> list) {
                this.list = list;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            /**
             * beginTime, endTime and size are Strings, so any time arithmetic or size comparison
             * needs parsing first. Compared as text, "9" sorts after "10".
             */
            public class HkTreeMsgbackItem{
                private String beginTime;
                private String endTime;
                private String size;

                public String getBeginTime() {
                    return beginTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public String getSize() {
                    return size;
                }

                public void setBeginTime(String beginTime) {
                    this.beginTime = beginTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public void setSize(String size) {
                    this.size = size;
                }
            }
        }
    }
}
