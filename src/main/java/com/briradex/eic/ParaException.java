package com.briradex.eic;

/**
 * Unchecked exception that carries a string error code, an optional cause, and optional
 * placeholder arguments for message text.
 */
public class ParaException  extends RuntimeException{
    /**
     * 错误码
     */
    private final String code;

    /**
     * 具体异常
     */
    private final Throwable throwable;
    /**
     * 错误提示参数
     */
    private final String[] args;

    /**
     * @param code 错误码
     */
    public ParaException(String code) {
        // No message is passed to the superclass, so getMessage() returns null.
        this.code = code;
        this.throwable = null;
        this.args=null;
    }

    /**
     * @param code    错误码
     * @param message error描述
     */
    public ParaException(String code, String message) {
        super(message);
        this.code = code;
        this.throwable = null;
        this.args = null;
    }

    /**
     * @param code 错误码
     * @param args 文本中的占位参数
     */
    public ParaException(String code, String... args) {
        this.code = code;
        this.throwable = null;
        this.args = args;
    }

    /**
     * @param code      错误码
     * @param throwable Throwable
     */
    public ParaException(String code, Throwable throwable) {
        // throwable must not be null, because getMessage() is called on it.
        super(throwable.getMessage(), throwable);
        this.code = code;
        this.throwable = throwable;
        this.args = null;
    }

    /**
     * @param code      错误码
     * @param throwable Throwable
     * @param args      文本中的占位参数
     */
    public ParaException(String code, Throwable throwable, String[] args) {
        super(throwable.getMessage(), throwable);
        this.code = code;
        this.throwable = throwable;
        this.args = args;
    }
    public String[] getArgs() {
        return args;
    }

    public String getCode() {
        return code;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
