/*
 * Carries a response listing sub-items of a task, each with times held as long values, a creator
 * id, a name, a state and the parent task id. Actors reuse the TaskActorBean type from
 * TaskListBean, so the same userId equality applies to actors here as in task lists. Items are
 * non-static inner objects bound to their enclosing TaskItemBean.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class TaskItemBean extends BaseParserBean {
    /**
     * Empty list by default, so getData returns an empty list, not null, unless setData was given
     * null.
     */
    private List<TaskItemDataBean> data = new ArrayList<>();

    public List<TaskItemDataBean> getData() {
        return data;
    }

    public void setData(List<TaskItemDataBean> data) {
        this.data = data;
    }

    public class TaskItemDataBean {
        /**
         * actCompTime : 1509375011000
         * actors : [{"id":33,"state":0,"taskId":102,"type":0,"userId":30},{"id":36,"state":0,"taskId":102,"type":0,"userId":31}]
         * createTime : 1509104249000
         * createUserId : 26
         * expCompTime : 1509974399000
         * id : 102
         * name : 测试子任务
         * state : 0
         * taskId : 99
         * yqts : 0
         */

        private long actCompTime;
        /**
         * Unlike the data list, this has no default and stays null when not set; each element
         * equals any other with the same userId, which matters if the list is put into a set or
         * searched with contains.
         */
        private List<TaskListBean.TaskDataBean.TaskActorBean> actors;
        /**
         * Time fields are long while ids are int; any numeric field left unset reads as 0.
         */
        private long createTime;
        private int createUserId;
        private long expCompTime;
        private int id;
        private String name;
        private int state;
        private int taskId;
        private int yqts;

        public long getActCompTime() {
            return actCompTime;
        }

        public List<TaskListBean.TaskDataBean.TaskActorBean> getActors() {
            return actors;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public long getExpCompTime() {
            return expCompTime;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getYqts() {
            return yqts;
        }

        public void setActCompTime(long actCompTime) {
            this.actCompTime = actCompTime;
        }

        public void setActors(List<TaskListBean.TaskDataBean.TaskActorBean> actors) {
            this.actors = actors;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public void setExpCompTime(long expCompTime) {
            this.expCompTime = expCompTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setYqts(int yqts) {
            this.yqts = yqts;
        }

    }
}
