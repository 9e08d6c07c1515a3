/*
 * Holds a calendar response in three layers. CakeDataAll keeps an appointDate and a list of
 * CakeCalendarDataParser entries, each entry keeps a date and a list of CakeDay items, and each
 * item carries per-day flags. Each list, as well as the top-level data, starts as an empty
 * non-null object, so reading them before anything is set gives empty results instead of null.
 * Every nested class is an inner class tied to an instance of the class enclosing it.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class CakeCalendarParser extends BaseParserBean {

    // ========================================================================
    // Inner classes
    // ========================================================================
    public class CakeCalendarDataParser {
        private String date;
        /**
         * Starts as an empty list. Inside CakeDay, the name day refers to that class's own int
         * field, not to this list.
         */
        private List<CakeDay> day = new ArrayList<>();

        public String getDate() {
            return date;
        }

        public List<CakeDay> getDay() {
            return day;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDay(List<CakeDay> day) {
            this.day = day;
        }

        public class CakeDay {
            private String appointment_date;
            private String appointment_date_update;
            /**
             * The int day here hides the enclosing class's day list within CakeDay.
             */
            private int day;
            private boolean full;
            private boolean range;
            private int id;
            /**
             * Read through iselected() and written through setIselected. The name is used as it
             * stands in both accessors.
             */
            private boolean iselected;

            public String getAppointment_date() {
                return appointment_date;
            }

            public String getAppointment_date_update() {
                return appointment_date_update;
            }

            public int getDay() {
                return day;
            }

            public int getId() {
                return id;
            }

            public boolean isFull() {
                return full;
            }

            public boolean isRange() {
                return range;
            }

            public boolean iselected(){
                return iselected;
            }

            public void setAppointment_date(String appointment_date) {
                this.appointment_date = appointment_date;
            }

            public void setAppointment_date_update(String appointment_date_update) {
                this.appointment_date_update = appointment_date_update;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public void setFull(boolean full) {
                this.full = full;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIselected(boolean iselected) {
                this.iselected = iselected;
            }

            public void setRange(boolean range) {
                this.range = range;
            }
        }
    }

    public class CakeDataAll {
        private String appointDate;
        /**
         * Starts empty, so iterating over it before setData is called does nothing.
         */
        private List<CakeCalendarDataParser> data = new ArrayList<>();

        public String getAppointDate() {
            return appointDate;
        }

        public List<CakeCalendarDataParser> getData() {
            return data;
        }

        public void setAppointDate(String appointDate) {
            this.appointDate = appointDate;
        }

        public void setData(List<CakeCalendarDataParser> data) {
            this.data = data;
        }
    }

    // ========================================================================
    // Instance Variables
    // ========================================================================
    private CakeDataAll data = new CakeDataAll();

    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public CakeDataAll getData() {
        return data;
    }

    public void setData(CakeDataAll data) {
        this.data = data;
    }

}
