package com.lornera.elementlib.control.listener;

/**
 * 网络请求回调：statusCode 为 HTTP 状态码（或本地错误码），data 为解析后的对象
 */
public interface DataCallbackListener {

	void processData(int statusCode, Object data);
}
