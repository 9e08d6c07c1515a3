/*
 * Holds one record on top of BaseParserBean whose many status fields are ints, plus an address, an
 * employee id string and a submit date kept as text. The class only stores and returns values; it
 * gives no meaning to any int and does no validation.
 */
package com.hm.moveztian.domains;

/**
 * @description 我的每日疫情填报解析实体bean
 */

public class MyFightYqParserBean extends BaseParserBean {
    /**
     * Null until setData is called.
     */
    private MyTodayBean data;

    public MyTodayBean getData() {
        return data;
    }

    public void setData(MyTodayBean data) {
        this.data = data;
    }

    public class MyTodayBean {
        private String addr;//申报地址
        /**
         * Every int status here defaults to 0 when never set, so callers cannot tell an unset
         * field from a reported 0.
         */
        private int codeState;//健康码状态
        private int contactWarn;//是否与新冠肺炎密切接触者
        private String empId;
        private int goRisk;//是否去过风险地区
        private int healthState;//健康状态
        /**
         * isTpol and nucCnt have no description here; treat their values as opaque.
         */
        private int isTpol;
        private int nucCnt;
        /**
         * The three sameAddr fields match codeState, goRisk and healthState in name and int type;
         * nothing here links or compares the pairs.
         */
        private int sameAddrCodeState;
        private int sameAddrGoRisk;
        private int sameAddrHealthState;
        /**
         * A String, not a long timestamp as in other beans of this package, so sorting by it gives
         * text order unless it is parsed first.
         */
        private String submitDate;//提交时间
        private int vaccineState;//疫苗接种状态
        private int workState;//本人工作状态

        public String getAddr() {
            return addr;
        }

        public int getCodeState() {
            return codeState;
        }

        public int getContactWarn() {
            return contactWarn;
        }

        public String getEmpId() {
            return empId;
        }

        public int getGoRisk() {
            return goRisk;
        }

        public int getHealthState() {
            return healthState;
        }

        public int getIsTpol() {
            return isTpol;
        }

        public int getNucCnt() {
            return nucCnt;
        }

        public int getSameAddrCodeState() {
            return sameAddrCodeState;
        }

        public int getSameAddrGoRisk() {
            return sameAddrGoRisk;
        }

        public int getSameAddrHealthState() {
            return sameAddrHealthState;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public int getVaccineState() {
            return vaccineState;
        }

        public int getWorkState() {
            return workState;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setCodeState(int codeState) {
            this.codeState = codeState;
        }

        public void setContactWarn(int contactWarn) {
            this.contactWarn = contactWarn;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public void setGoRisk(int goRisk) {
            this.goRisk = goRisk;
        }

        public void setHealthState(int healthState) {
            this.healthState = healthState;
        }

        public void setIsTpol(int isTpol) {
            this.isTpol = isTpol;
        }

        public void setNucCnt(int nucCnt) {
            this.nucCnt = nucCnt;
        }

        public void setSameAddrCodeState(int sameAddrCodeState) {
            this.sameAddrCodeState = sameAddrCodeState;
        }

        public void setSameAddrGoRisk(int sameAddrGoRisk) {
            this.sameAddrGoRisk = sameAddrGoRisk;
        }

        public void setSameAddrHealthState(int sameAddrHealthState) {
            this.sameAddrHealthState = sameAddrHealthState;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }

        public void setVaccineState(int vaccineState) {
            this.vaccineState = vaccineState;
        }

        public void setWorkState(int workState) {
            this.workState = workState;
        }
    }
}
