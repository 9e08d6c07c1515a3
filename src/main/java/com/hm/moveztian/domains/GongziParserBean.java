/*
 * Holds a list of wage records (工资), one GongziDataParser per entry, each with a field per pay
 * item read and written only through plain getters and setters. The outer class adds just the data
 * list on top of whatever it inherits from BaseParserBean. Number fields are float and read as 0
 * when never set, and text fields read as null. No method computes anything: every total is kept
 * exactly as it was set, and toString on a record prints most of the float items and none of the
 * text fields.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class GongziParserBean extends BaseParserBean{

    /**
     * 数据解析类
     */
    private List<GongziDataParser> data;
    /**
     * Returns the stored reference itself, so a caller's edits change this bean's list. It is null
     * if setData was never called, because unlike HdServerParserBean there is no empty-list
     * default.
     */
    public List<GongziDataParser> getData() {
        return data;
    }
    public void setData(List<GongziDataParser> data) {
        this.data = data;
    }


    /**
     * 工资
     */
    public class GongziDataParser{

        /**
         * GongziDataParser is a non-static inner class, so building one with new needs an
         * enclosing GongziParserBean. The pay amounts are float with about seven significant
         * digits, so 12345.67 is held as 12345.669921875, and adding many items can drift by small
         * fractions.
         */
        private float 出勤天数;
        private float 岗资;
        private float 管理津贴;
        private float 技能津贴;
        private float 技术津贴;
        private float 师徒津贴;
        private float 津贴;
        private float 工龄工资;
        private float 中班费;
        private float 夜班费;
        private float 补发;
        private float 增资;
        private float 加班工资;
        private float 冷饮费;
        private float 奖金;
        private float 加奖;
        private float 扣缺勤;
        private float 扣奖;
        private float 社保福利;
        private float 应发工资;
        private float 保留工资;
        private float 医药费;
        private float 养老金;
        private float 失业金;
        private float 医保金;
        private float 公积金;
        private float 个调税;
        private float 考勤考核;
        private float 代扣款;
        private float 餐贴;
        private float 实发工资;

    /**
     * 月 and 年 are Strings rather than numbers, so nothing here checks their range or format. These
     * text fields stay null when absent, and the two fields after them are floats again.
     */
    private String 月;
    private String 年;
    private String 产品部;
    private String 经理助理;
    private String 姓名;
    private String 工号;
    private String 岗位;
    private String 身份证号;
    private float 实发合计;
    private float 医补费;


        public float get出勤天数() {
        return 出勤天数;
    }

        public float get岗资() {
        return 岗资;
    }

        public float get管理津贴() {
        return 管理津贴;
    }

        public float get技能津贴() {
        return 技能津贴;
    }

        public float get技术津贴() {
        return 技术津贴;
    }

        public float get师徒津贴() {
        return 师徒津贴;
    }

        public float get津贴() {
        return 津贴;
    }

        public float get工龄工资() {
        return 工龄工资;
    }

        public float get中班费() {
        return 中班费;
    }

        public float get夜班费() {
        return 夜班费;
    }

        public float get补发() {
        return 补发;
    }

        public float get增资() {
        return 增资;
    }

        public float get加班工资() {
        return 加班工资;
    }

        public float get冷饮费() {
        return 冷饮费;
    }

        public float get奖金() {
        return 奖金;
    }

        public float get加奖() {
        return 加奖;
    }

        public float get扣缺勤() {
        return 扣缺勤;
    }

        public float get扣奖() {
        return 扣奖;
    }

        public float get社保福利() {
        return 社保福利;
    }

        public float get应发工资() {
        return 应发工资;
    }

        public float get保留工资() {
        return 保留工资;
    }

        public float get医药费() {
        return 医药费;
    }

        public float get养老金() {
        return 养老金;
    }

        public float get失业金() {
        return 失业金;
    }

        public float get医保金() {
        return 医保金;
    }

        public float get公积金() {
        return 公积金;
    }

        public float get个调税() {
        return 个调税;
    }

        public float get考勤考核() {
        return 考勤考核;
    }

        public float get代扣款() {
        return 代扣款;
    }

        public float get餐贴() {
        return 餐贴;
    }

        public float get实发工资() {
        return 实发工资;
    }

        public String get月() {
        return 月;
    }

        public String get年() {
        return 年;
    }

        public String get产品部() {
        return 产品部;
    }

        public String get经理助理() {
        return 经理助理;
    }

        public String get姓名() {
        return 姓名;
    }

        public String get工号() {
        return 工号;
    }

        public String get岗位() {
        return 岗位;
    }

        public String get身份证号() {
        return 身份证号;
    }

        public float get实发合计() {
        return 实发合计;
    }

        public float get医补费() {
        return 医补费;
    }

        /**
         * Takes an int although the field is float. Java widens the argument on assignment, so 21
         * is stored as 21.0, and a fractional count cannot be passed through this setter.
         */
        public void set出勤天数(int 出勤天数) {
        this.出勤天数 = 出勤天数;
    }

        public void set岗资(float 岗资) {
        this.岗资 = 岗资;
    }

        public void set管理津贴(float 管理津贴) {
        this.管理津贴 = 管理津贴;
    }

        public void set技能津贴(float 技能津贴) {
        this.技能津贴 = 技能津贴;
    }

        public void set技术津贴(float 技术津贴) {
        this.技术津贴 = 技术津贴;
    }

        public void set师徒津贴(float 师徒津贴) {
        this.师徒津贴 = 师徒津贴;
    }

        public void set津贴(float 津贴) {
        this.津贴 = 津贴;
    }

        public void set工龄工资(float 工龄工资) {
        this.工龄工资 = 工龄工资;
    }

        public void set中班费(float 中班费) {
        this.中班费 = 中班费;
    }

        public void set夜班费(float 夜班费) {
        this.夜班费 = 夜班费;
    }

        public void set补发(float 补发) {
        this.补发 = 补发;
    }

        public void set增资(float 增资) {
        this.增资 = 增资;
    }

        public void set加班工资(float 加班工资) {
        this.加班工资 = 加班工资;
    }

        public void set冷饮费(float 冷饮费) {
        this.冷饮费 = 冷饮费;
    }

        public void set奖金(float 奖金) {
        this.奖金 = 奖金;
    }

        public void set加奖(float 加奖) {
        this.加奖 = 加奖;
    }

        public void set扣缺勤(float 扣缺勤) {
        this.扣缺勤 = 扣缺勤;
    }

        public void set扣奖(float 扣奖) {
        this.扣奖 = 扣奖;
    }

        public void set社保福利(float 社保福利) {
        this.社保福利 = 社保福利;
    }

        /**
         * Stored exactly as passed. Nothing recomputes it from the individual pay items, so it can
         * differ from their sum if they are set separately.
         */
        public void set应发工资(float 应发工资) {
        this.应发工资 = 应发工资;
    }

        public void set保留工资(float 保留工资) {
        this.保留工资 = 保留工资;
    }

        public void set医药费(float 医药费) {
        this.医药费 = 医药费;
    }

        public void set养老金(float 养老金) {
        this.养老金 = 养老金;
    }

        public void set失业金(float 失业金) {
        this.失业金 = 失业金;
    }

        public void set医保金(float 医保金) {
        this.医保金 = 医保金;
    }

        public void set公积金(float 公积金) {
        this.公积金 = 公积金;
    }

        public void set个调税(float 个调税) {
        this.个调税 = 个调税;
    }

        public void set考勤考核(float 考勤考核) {
        this.考勤考核 = 考勤考核;
    }

        public void set代扣款(float 代扣款) {
        this.代扣款 = 代扣款;
    }

        public void set餐贴(float 餐贴) {
        this.餐贴 = 餐贴;
    }

        /**
         * Like 应发工资, this value is kept as given, and nothing here subtracts the deduction items
         * to check it.
         */
        public void set实发工资(float 实发工资) {
        this.实发工资 = 实发工资;
    }

        public void set月(String 月) {
        this.月 = 月;
    }

        public void set年(String 年) {
        this.年 = 年;
    }

        public void set产品部(String 产品部) {
        this.产品部 = 产品部;
    }

        public void set经理助理(String 经理助理) {
        this.经理助理 = 经理助理;
    }

        public void set姓名(String 姓名) {
        this.姓名 = 姓名;
    }

        public void set工号(String 工号) {
        this.工号 = 工号;
    }

        public void set岗位(String 岗位) {
        this.岗位 = 岗位;
    }

        public void set身份证号(String 身份证号) {
        this.身份证号 = 身份证号;
    }

        /**
         * 实发合计 is a separate field from 实发工资, and no code here links or compares the two.
         */
        public void set实发合计(float 实发合计) {
        this.实发合计 = 实发合计;
    }

        public void set医补费(float 医补费) {
        this.医补费 = 医补费;
    }

        /**
         * Builds a comma-separated name=value list from 出勤天数 to 实发工资 in declaration order. 保留工资,
         * 实发合计, 医补费 and all String fields are left out, so the output carries no 姓名 or 工号. Floats
         * use Java's default text form, for example 3500.0, or 1.0E7 for ten million.
         */
        @Override
        public String toString() {
            return "出勤天数=" + 出勤天数 +
                    ", 岗资=" + 岗资 +
                    ", 管理津贴=" + 管理津贴 +
                    ", 技能津贴=" + 技能津贴 +
                    ", 技术津贴=" + 技术津贴 +
                    ", 师徒津贴=" + 师徒津贴 +
                    ", 津贴=" + 津贴 +
                    ", 工龄工资=" + 工龄工资 +
                    ", 中班费=" + 中班费 +
                    ", 夜班费=" + 夜班费 +
                    ", 补发=" + 补发 +
                    ", 增资=" + 增资 +
                    ", 加班工资=" + 加班工资 +
                    ", 冷饮费=" + 冷饮费 +
                    ", 奖金=" + 奖金 +
                    ", 加奖=" + 加奖 +
                    ", 扣缺勤=" + 扣缺勤 +
                    ", 扣奖=" + 扣奖 +
                    ", 社保福利=" + 社保福利 +
                    ", 应发工资=" + 应发工资 +
                    ", 医药费=" + 医药费 +
                    ", 养老金=" + 养老金 +
                    ", 失业金=" + 失业金 +
                    ", 医保金=" + 医保金 +
                    ", 公积金=" + 公积金 +
                    ", 个调税=" + 个调税 +
                    ", 考勤考核=" + 考勤考核 +
                    ", 代扣款=" + 代扣款 +
                    ", 餐贴=" + 餐贴 +
                    ", 实发工资=" + 实发工资;
        }
    }
  }
