package com.hm.moveztian.listeners;

/**
 * 条目点击回调：key 为条目的标识（月份、任务 id 等），value 为该条目的数据
 */
public interface GridItemOnItemListener {
    void processData(String key, Object value);
}
