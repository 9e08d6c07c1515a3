/*
 * Carries a response listing tasks, each with time values as longs, several int counters and
 * states, and a list of actor entries. Tasks and actors are nested non-static inner classes, and
 * all three levels implement Serializable, which Java needs because serializing an inner object
 * also writes its hidden reference to the enclosing object. Actor equality and hashing go by
 * userId alone, and TaskItemBean reuses this actor type, so collections of actors from either bean
 * treat entries with the same userId as one.
 */
package com.hm.moveztian.domains;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskListBean extends BaseParserBean implements Serializable{
    /**
     * Empty by default, so getData returns an empty list until setData replaces it.
     */
    private List<TaskDataBean> data = new ArrayList<>();

    public List<TaskDataBean> getData() {
        return data;
    }

    public void setData(List<TaskDataBean> data) {
        this.data = data;
    }

    /**
     * Writing a task out through Java serialization also writes the enclosing TaskListBean through
     * the inner-class reference.
     */
    public class TaskDataBean implements Serializable{


        /**
         * actors : []
         * astate : 0
         * bgTime : 1509375011000
         * expCompTime : 1509901574000
         * id : 99
         * jds : 6
         * jdyqs : 0
         * name : 测试任务
         * oriTime : 1509102003000
         * oriUserId : 26
         * state : 0
         * wcs : 6
         * xxs : 1
         * yqts : 0
         */

        private int astate;
        /**
         * All time fields here are long values; numeric fields left unset read as 0.
         */
        private long bgTime;
        private long expCompTime;
        private int id;
        private int jds;
        private int jdyqs;
        private String name;
        private long oriTime;
        private int oriUserId;
        private int state;
        private int wcs;
        private int xxs;
        private int yqts;
        /**
         * Starts as an empty list, so a task with no actors yields an empty list rather than null
         * unless setActors is given null.
         */
        private List<TaskActorBean> actors = new ArrayList<>();

        public List<TaskActorBean> getActors() {
            return actors;
        }

        public int getAstate() {
            return astate;
        }

        public long getBgTime() {
            return bgTime;
        }

        public long getExpCompTime() {
            return expCompTime;
        }

        public int getId() {
            return id;
        }

        public int getJds() {
            return jds;
        }

        public int getJdyqs() {
            return jdyqs;
        }

        public String getName() {
            return name;
        }

        public long getOriTime() {
            return oriTime;
        }

        public int getOriUserId() {
            return oriUserId;
        }

        public int getState() {
            return state;
        }

        public int getWcs() {
            return wcs;
        }

        public int getXxs() {
            return xxs;
        }

        public int getYqts() {
            return yqts;
        }

        public void setActors(List<TaskActorBean> actors) {
            this.actors = actors;
        }

        public void setAstate(int astate) {
            this.astate = astate;
        }

        public void setBgTime(long bgTime) {
            this.bgTime = bgTime;
        }

        public void setExpCompTime(long expCompTime) {
            this.expCompTime = expCompTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJds(int jds) {
            this.jds = jds;
        }

        public void setJdyqs(int jdyqs) {
            this.jdyqs = jdyqs;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriTime(long oriTime) {
            this.oriTime = oriTime;
        }

        public void setOriUserId(int oriUserId) {
            this.oriUserId = oriUserId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setWcs(int wcs) {
            this.wcs = wcs;
        }

        public void setXxs(int xxs) {
            this.xxs = xxs;
        }

        public void setYqts(int yqts) {
            this.yqts = yqts;
        }

        /**
         * Serializable for the same reason as the task: writing an actor also writes the task and
         * list that enclose it.
         */
        public class TaskActorBean implements Serializable{


            /**
             * id : 1
             * state : 0
             * taskId : 1
             * type : 0
             * userId : 26
             */

            private String fullName;
            private String headImg;
            private int id;
            private int state;
            private int taskId;
            private int type;
            private int userId;

            /**
             * Two actors are equal when their user ids match.
             */
            @Override
            public boolean equals(Object o) {
                // Only userId is compared; fullName, headImg, id, state, taskId and type are
                // ignored, so two entries for the same user on different tasks are equal.
                TaskActorBean taskActorBean = (TaskActorBean) o;
                return this.getUserId() == taskActorBean.getUserId();
            }

            @Override
            public int hashCode() {
                // Returning userId keeps hashing in step with equals: actors with userId 30 all
                // hash to 30 whatever their other fields, so a HashSet keeps only the first of
                // them; changing userId of an actor already in such a set leaves it in the wrong
                // bucket.
                return userId;
            }

            public String getFullName() {
                return fullName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getId() {
                return id;
            }

            public int getState() {
                return state;
            }

            public int getTaskId() {
                return taskId;
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
