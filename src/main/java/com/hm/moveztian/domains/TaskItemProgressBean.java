/*
 * Carries a progress response whose payload holds a list of per-user entries and one total entry,
 * each with two int counters named c1 and c2 and a user_id. The per-user entry adds a full name
 * and head image; the total entry has only the counters. Both are inner classes of the payload,
 * itself an inner class, so each entry is tied to a payload instance and through it to a
 * TaskItemProgressBean.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class TaskItemProgressBean extends BaseParserBean {
    private TaskItemProgressDataBean data;

    public TaskItemProgressDataBean getData() {
        return data;
    }

    public void setData(TaskItemProgressDataBean data) {
        this.data = data;
    }

    public class TaskItemProgressDataBean {
        /**
         * No default; null until set, as is total.
         */
        private List<ActorBean> actor;
        private TaskTotalBean total;

        public List<ActorBean> getActor() {
            return actor;
        }

        public TaskTotalBean getTotal() {
            return total;
        }

        public void setActor(List<ActorBean> actor) {
            this.actor = actor;
        }

        public void setTotal(TaskTotalBean total) {
            this.total = total;
        }

        /**
         * Getters and setters keep the underscore spelling of the fields, e.g. getFull_name and
         * getUser_id.
         */
        public class ActorBean {
            /**
             * c1 : 7
             * c2 : 1
             * user_id : 26
             */

            private int c1;
            private int c2;
            private String full_name;
            private String headImg;
            private int user_id;

            public int getC1() {
                return c1;
            }

            public int getC2() {
                return c2;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setC1(int c1) {
                this.c1 = c1;
            }

            public void setC2(int c2) {
                this.c2 = c2;
            }

            public void setFull_name(String full_name) {
                this.full_name = full_name;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }

        /**
         * Same counters as ActorBean but without name or image; the two classes are unrelated
         * types, so one cannot be passed where the other is expected.
         */
        public class TaskTotalBean {
            /**
             * c1 : 13
             * c2 : 0
             * user_id : 0
             * 整体任务的总结算
             */

            private int c1;
            private int c2;
            private int user_id;

            public int getC1() {
                return c1;
            }

            public int getC2() {
                return c2;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setC1(int c1) {
                this.c1 = c1;
            }

            public void setC2(int c2) {
                this.c2 = c2;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }
    }
}
