package com.lornera.elementlib.control.listener;

/**
 * 主线程回调：200 时 Success，其它 fail
 */
public interface SuccessListener {

	void Success();

	void fail();
}
