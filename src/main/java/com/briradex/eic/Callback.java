package com.briradex.eic;

public interface Callback {
    /**
     * 成功返回
     *
     * @param result
     */
    void onSuccess(String result);

    /**
     * 错误返回
     *
     * @param exception
     */
    void onFailed(Exception exception);
}
