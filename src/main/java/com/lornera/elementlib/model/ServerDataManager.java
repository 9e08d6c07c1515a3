/*
 * Runs network requests on the ThreadPoolManager pool and delivers their results back through a
 * Handler. Each public method may replace the shared hostUrl and shows the progress dialog unless
 * inSilence is set. It then pairs a BaseHandler, which holds the caller's DataCallback, with a
 * BaseTask whose int flag selects the ElementNetUtil call. The task runs on a pool thread, checks
 * connectivity, performs the call and posts a Message. The handler dismisses the dialog and either
 * passes the status code, parsed object and JSON to the callback, or tells the NetConnectListener
 * that there was no network.
 */
package com.lornera.elementlib.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lornera.elementlib.common.ElementNetUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.domain.ResultBean;

public class ServerDataManager {
    private final String TAG = ServerDataManager.class.getSimpleName();
    private final ProgressDialogListener progressDialogListener;
    private final NetConnectListener netConnectListener;
    /**
     * Taken from ThreadPoolManager.getInstance() in the constructor; every request method queues
     * its task here.
     */
    private final ThreadPoolManager threadPoolManager;
    /**
     * Shared by all requests. Any call with a non-empty hostUrl replaces it for every later
     * request. Each BaseTask takes the value current when it is queued.
     */
    private String hostUrl;
    protected Context context;

    public ServerDataManager(
            Context context,
            String hostUrl,
            final ProgressDialogListener progressDialogListener,
            final NetConnectListener netConnectListener
    ) {
        this.context = context;
        this.hostUrl = hostUrl;
        this.progressDialogListener = progressDialogListener;
        this.netConnectListener = netConnectListener;
        threadPoolManager = ThreadPoolManager.getInstance();
    }

    /**
     * Delegates to the five-argument getDataFromServer with a null hostUrl and the default waiting
     * message. That path uses flag 1, which selects ElementNetUtil.getDataHttpPost.
     */
    public void getDataFromServer(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        getDataFromServer(null, requestBean, dataCallBack, "请稍候...", inSilence);
    }

    /**
     * 使用http的DELETE方式提交数据
     */
    public void getDataFromServerHttpDelete(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        try {
            if (ElementUtil.isNotNull(hostUrl)) {
                this.hostUrl = hostUrl;
            }

            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show("请稍候...");
                }
            }

            // Needs a thread with a Looper, because the Handler binds to the calling thread's
            // Looper and its callbacks and the dialog dismissal run there. Without a Looper the
            // constructor throws, the exception is logged and no task is queued.
            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            // Flag 7 makes the task call ElementNetUtil.getDataHttpDelete.
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 7);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 使用http的DELETE方式提交数据
     */
    public void getDataFromServerHttpDelete(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        getDataFromServerHttpDelete(null, requestBean, dataCallBack, inSilence);
    }

    public void getDataFromServerHttpGet(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        // Flag 2 selects ElementNetUtil.getDataHttpGet.
        getDataFromServerHttpGet(null, requestBean, dataCallBack, "请稍候...", inSilence, 2);
    }

    public void getDataFromServerHttpGetUrl(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        // Same path as the GET overload but with flag 9, which selects
        // ElementNetUtil.getDataHttpGetUrl.
        getDataFromServerHttpGet(null, requestBean, dataCallBack, "请稍候...", inSilence, 9);
    }

    /**
     * 使用http的PUT方式提交数据
     */
    public void getDataFromServerHttpPut(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        getDataFromServerHttpPut(null, requestBean, dataCallBack, inSilence);
    }

    /**
     * Takes no hostUrl, so the task uses whatever host the last host-setting call left in place.
     * Flag 3 selects ElementNetUtil.getDataSoap.
     */
    public void getDataFromServerSoap(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        try {
            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show("请稍候...");
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 3);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 服务器接口SOAP协议提交数据时, 用这个方法
     */
    public void getDataFromServerSoapDirect(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        try {
            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show("请稍候...");
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            // Flag 4 selects getDataSoapDirect; like the other SOAP methods, this one never
            // changes hostUrl.
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 4);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Flag 5 selects getDataSoapMagento, the same call that flag 8 uses for image uploads.
     */
    public void getDataFromServerSoapMagento(final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        try {
            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show("请稍候...");
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 5);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Built once per request and bound to the creating thread's Looper. It closes the dialog shown
     * for that request and turns the task's Message into at most one listener or callback call.
     */
    class BaseHandler extends Handler {
        private final Context context;
        private final DataCallback callBack;
        private final RequestBean bean;
        private final boolean inSilence;

        public BaseHandler(Context context, DataCallback callBack, RequestBean bean,
                           boolean inSilence) {
            this.context = context;
            this.callBack = callBack;
            this.bean = bean;
            this.inSilence = inSilence;
        }

        @Override
        public void handleMessage(Message msg) {
            // Set just before dispatch, so an exception thrown by the callback itself is only
            // logged and the callback is not called a second time with -1.
            boolean delivered = false;
            try {
                super.handleMessage(msg);
                // Dismissing before dispatch closes the dialog even when the callback then throws.
                if (false == inSilence) {
                    if (null != progressDialogListener) {
                        progressDialogListener.dismiss();
                    }
                }

                delivered = true;
                switch (msg.what) {
                    case 1: {
                        // A null object arrives, among other cases, when the task threw or its
                        // flag matched no case. It is reported as status -1 with no object and no
                        // JSON.
                        if (null == msg.obj) {
                            callBack.processData(-1, null, null);
                        } else {
                            callBack.processData(((ResultBean) msg.obj).getStatusCode(), ((ResultBean) msg.obj).getObject(), ((ResultBean) msg.obj).getJson());
                        }
                    }
                    break;

                    // In the no-network case the data callback is not called at all; only the
                    // NetConnectListener is told, and only if one was given.
                    case 2: {
                        if (null != netConnectListener) {
                            netConnectListener.onFailure();
                        }
                    }
                    break;

                    // Any other what value is reported as -1, with the fixed network-error text in
                    // place of JSON.
                    default: {
                        callBack.processData(-1, null, "网络异常");
                    }
                    break;
                }
            } catch (Exception e) {
                LogTool.e(TAG, e);
                // Only an exception thrown before the result is dispatched is reported with -1.
                if (!delivered && null != callBack) {
                    callBack.processData(-1, null, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Performs one request on a pool thread, then hands the result to its handler as one Message.
     * That Message is what 1 with the ResultBean, which may be null, or what 2 when there is no
     * network.
     */
    class BaseTask implements Runnable {
        private final Context context;
        private final RequestBean bean;
        /**
         * Chooses the ElementNetUtil call in run: 1 HttpPost, 2 HttpGet, 3 Soap, 4 SoapDirect, 5
         * and 8 SoapMagento, 6 HttpPut, 7 HttpDelete and 9 HttpGetUrl.
         */
        private final int flag;
        private final Handler handler;
        private final String hostUrl = ServerDataManager.this.hostUrl;

        public BaseTask(Context context, RequestBean bean, Handler handler, int flag) {
            this.context = context;
            this.bean = bean;
            this.handler = handler;
            this.flag = flag;
        }

        @Override
        public void run() {
            ResultBean result = null;
            try {
                Message msg = new Message();
                // Checked on the pool thread before any call is made; when it is false, the
                // request is not attempted.
                boolean hasNetwork = ElementNetUtil.hasNetwork(context);
                if (hasNetwork) {
                    // A flag with no matching case leaves result null. For example, flag 0 is sent
                    // as what 1 with a null object and reaches the callback as status -1.
                    switch (flag) {
                        case 1: {
                            result = ElementNetUtil.getDataHttpPost(bean, hostUrl);
                        }
                        break;

                        case 2: {
                            result = ElementNetUtil.getDataHttpGet(bean, hostUrl);
                        }
                        break;

                        case 3: {
                            result = ElementNetUtil.getDataSoap(bean, hostUrl);
                        }
                        break;

                        case 4: {
                            result = ElementNetUtil.getDataSoapDirect(bean, hostUrl);
                        }
                        break;

                        case 5: {
                            result = ElementNetUtil.getDataSoapMagento(bean, hostUrl);
                        }
                        break;

                        case 6: {
                            result = ElementNetUtil.getDataHttpPut(bean, hostUrl);
                        }
                        break;

                        case 7: {
                            result = ElementNetUtil.getDataHttpDelete(bean, hostUrl);
                        }
                        break;

                        case 8: {
                            // 上传图片与Magento使用相同的请求方式
                            result = ElementNetUtil.getDataSoapMagento(bean, hostUrl);
                        }
                        break;

                        case 9: {
                            result = ElementNetUtil.getDataHttpGetUrl(bean, hostUrl);
                        }
                        break;
                    }

                    // The status code, object and JSON travel inside the ResultBean, and the
                    // handler unpacks them on its own thread.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 2;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // A null result is sent so the handler dismisses the dialog and reports -1.
                LogTool.e(TAG, e);
                Message failMsg = new Message();
                failMsg.what = 1;
                failMsg.obj = null;
                handler.sendMessage(failMsg);
            }
        }
    }

    /**
     * Delegates with the default waiting message, so the request takes the flag 1 POST path.
     */
    public void getDataFromServer(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        getDataFromServer(hostUrl, requestBean, dataCallBack, "请稍候...", inSilence);
    }

    /**
     * A flag 2 GET with an explicit host and the default waiting message.
     */
    public void getDataFromServerHttpGet(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        getDataFromServerHttpGet(hostUrl, requestBean, dataCallBack, "请稍候...", inSilence, 2);
    }

    /**
     * 使用http的PUT方式提交数据
     */
    public void getDataFromServerHttpPut(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, boolean inSilence) {
        try {
            if (ElementUtil.isNotNull(hostUrl)) {
                this.hostUrl = hostUrl;
            }

            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show("请稍候...");
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            // Flag 6 selects ElementNetUtil.getDataHttpPut.
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 6);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Uses custom dialog text with the current host and goes through the flag 1 path.
     */
    public void getDataFromServer(final RequestBean requestBean, final DataCallback dataCallBack, String message, boolean inSilence) {
        getDataFromServer(null, requestBean, dataCallBack, message, inSilence);
    }

    /**
     * Image upload with caller-supplied dialog text. It uses flag 8, which the task sends through
     * getDataSoapMagento just like the Magento SOAP request.
     */
    public void getDataFromServerPostImage(String hostUrl, RequestBean requestBean, DataCallback dataCallBack, String message, boolean inSilence) {
        try {
            if (ElementUtil.isNotNull(hostUrl)) {
                this.hostUrl = hostUrl;
            }

            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show(message);
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 8);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * A GET with custom dialog text and the current host.
     */
    public void getDataFromServerHttpGet(final RequestBean requestBean, final DataCallback dataCallBack, String message, boolean inSilence) {
        getDataFromServerHttpGet(null, requestBean, dataCallBack, message, inSilence, 2);
    }

    /**
     * Main POST entry point: every getDataFromServer overload ends here and uses flag 1.
     */
    public void getDataFromServer(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, String message, boolean inSilence) {
        try {
            // The new host is written before the task is built, and the task copies hostUrl when
            // it is constructed, so this request already goes to the new host.
            if (ElementUtil.isNotNull(hostUrl)) {
                this.hostUrl = hostUrl;
            }

            // The dialog is shown here on the calling thread and later dismissed by the
            // BaseHandler. Both steps depend on the same inSilence value, which is also passed to
            // the handler.
            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show(message);
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, 1);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Shared by the GET overloads, which pass flag 2 or 9. The flag goes to BaseTask unchanged, so
     * any other value runs whichever request that flag maps to, or none.
     */
    public void getDataFromServerHttpGet(String hostUrl, final RequestBean requestBean, final DataCallback dataCallBack, String message, boolean inSilence, int flag) {
        try {
            if (ElementUtil.isNotNull(hostUrl)) {
                this.hostUrl = hostUrl;
            }

            if (false == inSilence) {
                if (null != progressDialogListener) {
                    progressDialogListener.show(message);
                }
            }

            BaseHandler myHandler = new BaseHandler(context, dataCallBack, requestBean, inSilence);
            BaseTask myTask = new BaseTask(context, requestBean, myHandler, flag);
            threadPoolManager.addTask(myTask);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }
}
