/*
 * Callback with one untyped value, which implementers must cast to the type they expect.
 */
package com.hm.moveztian.listeners;

/**
 * 列表条目内按钮的事件回调，value 为该条目的数据
 */
public interface EventOnItemListener {
    void processData(Object value);
}
