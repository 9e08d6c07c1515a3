/*
 * Configures one HTTP call through the nested Builder and runs it by passing the stored fields to
 * HttpRequestUtils.request. The constructor copies the builder's references, so a NetworkHelp and
 * its Builder share the same header and parameter maps, and edits made during a request show up in
 * both. request runs synchronously on the calling thread and hands its result string to the
 * callback before returning it.
 */
package com.briradex.eic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.briradex.eic.Callback;

import java.util.LinkedHashMap;

public class NetworkHelp {

    /**
     * Of the pretreatment values, only NO_AUTHENTICATION_PARSE and NO_AUTHENTICATION_NO_PARSE
     * change what request does, by stripping authentication headers.
     */
    public static final int DATA_DEFAULT_TYPE = 0;
    public static final int AUTHENTICATION_NO_PARSE = 1;
    //不需要鉴权,不解析返回数据
    public static final int NO_AUTHENTICATION_NO_PARSE = 3;

    private static final int MAX_REPETITION = 2;
    private int count=0;

    //不需要鉴权
    public static final int NO_AUTHENTICATION_PARSE = 2;
    public static final int REFRESH_TOKEN = 801;
    //原token过期
    public static final int TOKEN_EXPIRE = 803;

    /**
     * 30-second defaults, which stay above HttpRequestUtils' 1000 ms floor and so pass through
     * unchanged.
     */
    public static final int READ_TIMEOUT = 30000;
    public static final int CONNECT_TIMEOUT = 30000;
    public static final String MOBILE_USER_PWD = "mobileUserPwd";
    public static final String ACCESS_UID = "access-uid";
    public static final String ACCESS_TOKEN = "access-token";
    public static final String ACCESSTOKEN_KEY = "Authorization";

    private void log(String message) {
        LogPrintUtils.json(message);
    }

    boolean asJsonContent;
    HttpType httpType;
    String methodName;
    String jsonParam;
    LinkedHashMap<String, Object> mapParam;

    LinkedHashMap<String, Object> mapHead;

    String host;
    int pretreatment;
    int readTimeout;
    int connectTimeout;

    Context context;

    String dataSource;

    /**
     * Fields are copied by reference, so once the maps exist, later putHead or putParam calls on
     * the same Builder also change this instance's maps.
     */
    public NetworkHelp(Builder builder) {

        this.mapParam = builder.mapParam;
        this.asJsonContent = builder.asJsonContent;
        this.httpType = builder.httpMethod;
        this.methodName = builder.methodName;
        this.jsonParam = builder.jsonParam;
        this.mapHead = builder.mapHead;
        this.host = builder.host;
        this.pretreatment = builder.pretreatment;
        this.context = builder.context;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.dataSource = builder.dataSource;

    }

    /**
     * Returns a Builder with default settings; nothing from this instance is copied into it.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    Callback mCallback;

    /**
     * onSuccess receives every result, including the error JSON built by HttpRequestUtils, so the
     * callback must inspect the string itself.
     */
    public String request(Callback callback) {
        mCallback = callback;
        // Removing the headers edits the map shared with the Builder, so a reused Builder loses
        // these headers too.
        if (pretreatment == NO_AUTHENTICATION_PARSE || pretreatment == NO_AUTHENTICATION_NO_PARSE) {
            if (mapHead != null) {
                mapHead.remove(ACCESSTOKEN_KEY);
                mapHead.remove(ACCESS_TOKEN);
                mapHead.remove(ACCESS_UID);
            }
        }
        String result=HttpRequestUtils.request(context, host, methodName, httpType, asJsonContent, jsonParam, mapHead, mapParam, readTimeout, connectTimeout);
        if(callback != null){
            callback.onSuccess(result);
        }
        return result;
    }



    public static class Builder {

        /**
         * Defaults are a JSON body, POST, the default pretreatment and 30-second timeouts.
         */
        boolean asJsonContent = true;
        HttpType httpMethod = HttpType.POST;
        String methodName;
        String jsonParam;
        LinkedHashMap<String, Object> mapParam;
        LinkedHashMap<String, Object> mapHead;
        String host;
        Context context;
        String dataSource = "ssoMobile";
        int readTimeout = READ_TIMEOUT;
        int connectTimeout = CONNECT_TIMEOUT;


        int pretreatment = NetworkHelp.DATA_DEFAULT_TYPE;

        public NetworkHelp.Builder host(String host) {
            this.host = host;
            return this;
        }

        public NetworkHelp.Builder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public NetworkHelp.Builder jsonParam(String jsonParam) {
            this.jsonParam = jsonParam;
            return this;
        }

        public NetworkHelp.Builder context(Context context) {
            this.context = context;
            return this;
        }

        public NetworkHelp.Builder asJsonContent(boolean asJsonContent) {
            this.asJsonContent = asJsonContent;
            return this;
        }

        public NetworkHelp.Builder dataSource(String dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public NetworkHelp.Builder httpMethod(HttpType method) {
            this.httpMethod = method;
            return this;
        }

        /**
         * 请求参数预处理
         */
        public NetworkHelp.Builder pretreatment(int pretreatment) {
            this.pretreatment = pretreatment;
            return this;
        }

        /**
         * The map is created on first use, so a Builder that never adds parameters leaves it null,
         * which HttpRequestUtils treats as having no parameters.
         */
        public NetworkHelp.Builder putParam(String key, String val) {
            if (mapParam == null) {
                mapParam = new LinkedHashMap<>();
            }
            mapParam.put(key, val);
            return this;
        }

        /**
         * The header map is likewise created lazily; if it stays null, HttpRequestUtils uses its
         * own fresh map, which NetworkHelp never sees.
         */
        public NetworkHelp.Builder putHead(String key, String val) {
            if (mapHead == null) {
                mapHead = new LinkedHashMap<>();
            }
            mapHead.put(key, val);
            return this;
        }

        public NetworkHelp.Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public NetworkHelp.Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }


        public NetworkHelp build(Context context) {

            // The given context replaces any context set earlier through context(), and both
            // return statements construct the NetworkHelp the same way.
            this.context = context;

            if (context == null || TextUtils.isEmpty(methodName)) {
                return new NetworkHelp(this);
            }
            boolean isLogin = methodName.contains("login");

            return new NetworkHelp(this);
        }

    }
}
