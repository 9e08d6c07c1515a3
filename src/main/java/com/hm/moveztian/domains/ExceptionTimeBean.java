/*
 * Wraps a paged list of time ranges: msg holds a string code and data, and data holds a total
 * count and a list of items each carrying start time, end time and a handle status as strings.
 * Every level is created in field initialisers, so a freshly built bean can be walked as
 * getMsg().getData().getList() without null checks and starts with total 0 and an empty list.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class ExceptionTimeBean {
    /**
     * A setter can still replace this with null; the eager default only covers beans that were
     * never assigned.
     */
    private ExceptionTimeMsgBean msg = new ExceptionTimeMsgBean();

    public ExceptionTimeMsgBean getMsg() {
        return msg;
    }

    public void setMsg(ExceptionTimeMsgBean msg) {
        this.msg = msg;
    }

    public class ExceptionTimeMsgBean {
        private String code;
        private ExceptionTimeMsgDataBean data = new ExceptionTimeMsgDataBean();

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public ExceptionTimeMsgDataBean getData() {
            return data;
        }

        public void setData(ExceptionTimeMsgDataBean data) {
            this.data = data;
        }

        public class ExceptionTimeMsgDataBean {
            /**
             * total is stored apart from list and never derived from its size, so a page can hold
             * fewer items than total reports.
             */
            private int total;
            private List<ExceptionTimeMsgDataItemBean> list = new ArrayList<>();

            public List<ExceptionTimeMsgDataItemBean> getList() {
                return list;
            }

            public void setList(List<ExceptionTimeMsgDataItemBean> list) {
                this.list = list;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public class ExceptionTimeMsgDataItemBean {
                private String endTime;
                private String handleStatus;
                private String startTime;

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public String getHandleStatus() {
                    return handleStatus;
                }

                public void setHandleStatus(String handleStatus) {
                    this.handleStatus = handleStatus;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }
            }
        }
    }
}
