/*
 * Lets an AsyncTask run on a thread pool rather than the default serial executor.
 */
package com.hm.moveztian.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executors;

/**
 * 指定用一缓存线程池，可以当作一个线程任务同样被一些AsyncTask支持(SingleThread默认单线程)
 */
public abstract  class ThreadPoolAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeThreadPool(
            Params... param) {
        // Each call makes a new cached pool, so tasks never wait behind other tasks.
        return executeOnExecutor(Executors.newCachedThreadPool(),param
        );
    }
}
