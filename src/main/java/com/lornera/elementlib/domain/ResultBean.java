/*
 * Holds the outcome of one request: its status code, the raw JSON text and the object parsed from
 * that text.
 */
package com.lornera.elementlib.domain;

public class ResultBean {
    private String json; // 返回的JSON
    private Object object; // 返回的JavaBean实例
    /**
     * Stays 200 only when the json-and-object constructor is used. The other two constructors set
     * the status code themselves and leave object null.
     */
    private int statusCode = 200;//返回的状态码

    public ResultBean(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResultBean(int statusCode, String json) {
        this.statusCode = statusCode;
        this.json = json;
    }

    public ResultBean(String json, Object object) {
        this.json = json;
        this.object = object;
    }

    public String getJson() {
        return json;
    }

    public Object getObject() {
        return object;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
