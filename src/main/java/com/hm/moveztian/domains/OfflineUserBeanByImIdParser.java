/*
 * Holds a list of records on top of BaseParserBean, each pairing an int c with a sender string.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * @description 离线多会话解析实体bean列表
 */

public class OfflineUserBeanByImIdParser extends BaseParserBean {
    /**
     * Not initialised, so getData returns null until setData is called.
     */
    private List<OfflineUserBeanByImIdDataParser> data;//离线多会话数据列表

    public List<OfflineUserBeanByImIdDataParser> getData() {
        return data;
    }

    public void setData(List<OfflineUserBeanByImIdDataParser> data) {
        this.data = data;
    }

    public class OfflineUserBeanByImIdDataParser {
        /**
         * An int that defaults to 0 when never set.
         */
        private int c;
        private String sender;//发送人

        public int getC() {
            return c;
        }

        public String getSender() {
            return sender;
        }

        public void setC(int c) {
            this.c = c;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }
    }
}
