/*
 * Carries an attendance response whose payload is a list of records, each with five String fields
 * from c_IDCard to c_userid. The record class is a non-static inner class, so each record belongs
 * to an enclosing UserAttendance, and the list is read and replaced through getData and setData.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 考勤签到
 */
public class UserAttendance extends BaseParserBean {
    /**
     * No default; getData returns null until setData is called.
     */
    private List<UserAttendanceData> data;
    public class UserAttendanceData {
        private String c_IDCard;
        private String c_Name;
        private String c_Type;
        /**
         * The date is kept as text and is not parsed here.
         */
        private String c_date;
        private String c_userid;
        public String getC_IDCard() {
            return c_IDCard;
        }

        public String getC_Name() {
            return c_Name;
        }

        public String getC_Type() {
            return c_Type;
        }

        public String getC_date() {
            return c_date;
        }

        public String getC_userid() {
            return c_userid;
        }

        public void setC_IDCard(String c_IDCard) {
            this.c_IDCard = c_IDCard;
        }

        public void setC_Name(String c_Name) {
            this.c_Name = c_Name;
        }

        public void setC_Type(String c_Type) {
            this.c_Type = c_Type;
        }

        public void setC_date(String c_date) {
            this.c_date = c_date;
        }

        public void setC_userid(String c_userid) {
            this.c_userid = c_userid;
        }
    }

    public List<UserAttendanceData> getData() {
        return data;
    }

    public void setData(List<UserAttendanceData> data) {
        this.data = data;
    }
}
