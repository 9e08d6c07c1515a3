/*
 * Wraps a list of HdServerParserItemBean entries, each holding four String fields (paId, paName,
 * userId, icon) behind getters and setters.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class HdServerParserBean extends BaseParserBean{
    /**
     * Starts as an empty ArrayList, so getData returns null only after setData(null). setData
     * replaces the list reference rather than copying into it.
     */
    private List<HdServerParserItemBean> data = new ArrayList<>();
    public List<HdServerParserItemBean> getData() {
        return data;
    }
    public void setData(List<HdServerParserItemBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing HdServerParserBean
     * instance.
     */
    public class HdServerParserItemBean{
        private String paId;
        private String paName;
        private String userId;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getPaId() {
            return paId;
        }

        public String getPaName() {
            return paName;
        }

        public String getUserId() {
            return userId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPaId(String paId) {
            this.paId = paId;
        }

        public void setPaName(String paName) {
            this.paName = paName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
