/*
 * A checked exception carrying a numeric code beside its message; HttpParams fills it with the
 * server's error code, the HTTP status, or -1 for connection, closed and parse failures.
 */
package com.elvotia.gametools.comm.core;

/**
 * 与存档服务器通信失败: 连接出错, 服务器返回错误码或应答无法解析
 */
public class HttpCommException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 服务器错误码; 连接出错时为 HTTP 状态码或 -1 */
    private final int code;

    public HttpCommException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpCommException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
