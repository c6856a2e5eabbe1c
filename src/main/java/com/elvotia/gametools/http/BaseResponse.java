package com.elvotia.gametools.http;

/**
 * 存档服务器操作类请求的应答 (推荐, 下载次数, 分享, 评论, 出错时的说明)
 */
public class BaseResponse {

    /** 80001 成功, 其他为错误码 */
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
