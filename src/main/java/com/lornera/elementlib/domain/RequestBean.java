/*
 * Carries everything one network request needs as a plain mutable holder filled through setters
 * before the request is issued: the target URL, parameters or a JSON body, the class to parse the
 * reply into, and flags for encryption, cookies and gzip.
 */
package com.lornera.elementlib.domain;

import android.content.Context;

import java.util.LinkedHashMap;

public class RequestBean {
    private Context context;
    private LinkedHashMap<String, Object> requestDataMap;//请求参数组
    private int httpType = 0;//get还是post
    private String requestJson;//json格式的请求数据
    private String requestUrl;//提交数据的url
    private Class<?> parseClass;//返回实体类的类型
    /**
     * Encryption is on by default, while needSetCookie and doGZip start off.
     */
    private boolean needEncrypting = true;//是否需要对请求参数进行加密
    /**
     * key and sessionId start as empty strings rather than null, so their getters return null only
     * if a setter stored null.
     */
    private String key = "";
    private String sessionId = "";
    private int index = -1;//标识
    private boolean needSetCookie = false;
    private boolean doGZip = false;

    public Context getContext() {
        return context;
    }

    public int getHttpType() {
        return httpType;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public Class<?> getParseClass() {
        return parseClass;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map alter this request.
     */
    public LinkedHashMap<String, Object> getRequestDataMap() {
        return requestDataMap;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDoGZip() {
        return doGZip;
    }

    public boolean isNeedEncrypting() {
        return needEncrypting;
    }

    public boolean isNeedSetCookie() {
        return needSetCookie;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDoGZip(boolean doGZip) {
        this.doGZip = doGZip;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNeedEncrypting(boolean needEncrypting) {
        this.needEncrypting = needEncrypting;
    }

    public void setNeedSetCookie(boolean needSetCookie) {
        this.needSetCookie = needSetCookie;
    }

    public void setParseClass(Class<?> parseClass) {
        this.parseClass = parseClass;
    }

    /**
     * A LinkedHashMap or null is kept as the same reference, so the caller and this bean share
     * that map. Any other Map is copied into a new LinkedHashMap that preserves the source's
     * iteration order; for example, a HashMap's current order is frozen at this call.
     */
    public void setRequestDataMap(java.util.Map<String, Object> requestDataMap) {
        this.requestDataMap = (requestDataMap == null || requestDataMap instanceof LinkedHashMap)
                ? (LinkedHashMap<String, Object>) requestDataMap
                : new LinkedHashMap<String, Object>(requestDataMap);
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
