/*
 * Carries a list of task actor records as its data payload, shaped like the single-task detail
 * bean.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class TaskMemberBean extends BaseParserBean {
    /**
     * Stays null until setData runs; the getter hands back this same list reference, not a copy.
     */
    List<TaskListBean.TaskDataBean.TaskActorBean> data;

    public List<TaskListBean.TaskDataBean.TaskActorBean> getData() {
        return data;
    }

    public void setData(List<TaskListBean.TaskDataBean.TaskActorBean> data) {
        this.data = data;
    }
}
