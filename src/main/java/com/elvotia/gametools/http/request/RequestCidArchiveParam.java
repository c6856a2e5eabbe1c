/*
 * Adds a known total count and an id ceiling to list paging, so later pages come from the same
 * fixed set of archives.
 */
package com.elvotia.gametools.http.request;

/**
 * 以最大存档id固定结果集的分页请求
 */
public class RequestCidArchiveParam extends RequestArchiveParam {

    /** 已知总条数, -1 表示未知 */
    private int count;
    /** 只取id不大于此值的存档 */
    private int xbMaxId;

    public void setCount(int count) {
        this.count = count;
    }

    public void setXbMaxId(int xbMaxId) {
        this.xbMaxId = xbMaxId;
    }
}
