/*
 * Carries a response listing map entries, each with six String fields including an ID, a name, a
 * version and a url. The list has no default, so getData returns null until setData is called, and
 * entries are non-static inner objects of the enclosing bean.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 获取最新地图信息的解析bean
 */
public class UpdateMapParserBean extends BaseParserBean {
    private List<UpdateMapItemParserBean> data;

    public List<UpdateMapItemParserBean> getData() {
        return data;
    }

    public void setData(List<UpdateMapItemParserBean> data) {
        this.data = data;
    }

    public class UpdateMapItemParserBean {
        /**
         * lb : 图幅成果00
         * rt : Tilemap
         * ID : 602d2721d9e183e6017aa019feba0dd4
         * name : 云南图幅成果
         * ver : 1.0
         * url : ****
         */

        private String lb;
        private String rt;
        /**
         * Getter and setter keep the upper-case spelling: getID and setID.
         */
        private String ID;
        private String name;
        /**
         * Version is text, so String.compareTo orders versions character by character: "10.0"
         * sorts before "9.0".
         */
        private String ver;
        private String url;

        public String getID() {
            return ID;
        }

        public String getLb() {
            return lb;
        }

        public String getName() {
            return name;
        }

        public String getRt() {
            return rt;
        }

        public String getUrl() {
            return url;
        }

        public String getVer() {
            return ver;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRt(String rt) {
            this.rt = rt;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
