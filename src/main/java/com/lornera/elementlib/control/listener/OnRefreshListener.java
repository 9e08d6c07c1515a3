/*
 * Single no-argument callback for a pull-down refresh.
 */
package com.lornera.elementlib.control.listener;

/**
 * 下拉刷新回调
 */
public interface OnRefreshListener {

	void onRefresh();
}
