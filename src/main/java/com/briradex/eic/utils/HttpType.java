/*
 * Lists the HTTP request methods a caller can pick, with MOVE and COPY among them.
 */
package com.briradex.eic.utils;

/**
 * HTTP 请求方式
 */
public enum HttpType {
    GET,
    POST,
    PUT,
    PATCH,
    HEAD,
    MOVE,
    COPY,
    DELETE,
    OPTIONS,
    TRACE,
    CONNECT
}
