/*
 * Carries a home-page statistics response whose payload is one object with three int counts named
 * jxz, xxs and yyq; the payload is null until setData is called.
 */
package com.hm.moveztian.domains;

/**
 * 协同中首页的统计数据
 * <p>
 * 各种条目的统计
 */
public class XtMainNumsBean extends BaseParserBean {

    /**
     * data : {"jxz":"20","xxs":"20","yyq":"20"}
     */

    private XtMainNumsDataBean data;

    public XtMainNumsDataBean getData() {
        return data;
    }

    public void setData(XtMainNumsDataBean data) {
        this.data = data;
    }

    public class XtMainNumsDataBean {
        /**
         * jxz : 20
         * xxs : 20
         * yyq : 20
         */

        private int jxz;
        /**
         * The counts are ints, so any that are not set read as 0 rather than null.
         */
        private int xxs;
        private int yyq;

        public int getJxz() {
            return jxz;
        }

        public int getXxs() {
            return xxs;
        }

        public int getYyq() {
            return yyq;
        }

        public void setJxz(int jxz) {
            this.jxz = jxz;
        }

        public void setXxs(int xxs) {
            this.xxs = xxs;
        }

        public void setYyq(int yyq) {
            this.yyq = yyq;
        }
    }
}
