/*
 * Carries one task record as its data payload, extending BaseParserBean.
 */
package com.hm.moveztian.domains;

public class TaskDetailBean extends BaseParserBean {
/**
 * Package-private, so classes in the same package can read or set it without the accessors.
 */
TaskListBean.TaskDataBean data;

    public TaskListBean.TaskDataBean getData() {
        return data;
    }

    public void setData(TaskListBean.TaskDataBean data) {
        this.data = data;
    }
}
