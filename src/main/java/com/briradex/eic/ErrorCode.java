/*
 * Collects the string error codes as constants in one interface, so callers compare and report
 * failures by constant name rather than by repeating the literal codes.
 */
package com.briradex.eic;

public interface ErrorCode {

    String PARAM_ERROR="CLS008";

    String DEVICE_CODE_ADMIN_INVALID="CM42060";

    String NO_ROUTE_TO_HOST="CLS003";

    String ERROR_CODE_DEFAULT = "CLS001";

    /**
     *  未知的host
     */
    String UNKNOWN_HOST = "CLS002";
    /**
     * 通讯超时
     */
    String SOCKET_TIMEOUT = "CLS004";
    /**
     * 调用SPA失败
     */
    String CALL_SPA_FAIL = "CLS101";

    String DEVICE_SIGN_ERROR="CM42008";

    String DATA_FORMAT = "CLS007";

    String NETWORK_CONNECTION_FAILED="CLS005";

    String DOMAIN_NAME_ERROR = "CLS006";
}
