/*
 * Narrows the fixed-set archive listing to one game, given by its package name.
 */
package com.elvotia.gametools.http.request;

/**
 * 按游戏包名获取存档列表
 */
public class RequestGameArchiveParam extends RequestCidArchiveParam {

    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
