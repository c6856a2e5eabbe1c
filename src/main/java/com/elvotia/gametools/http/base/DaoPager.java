/*
 * Holds one page of a paged server result: the page number counted from 1, the page size, the
 * total item and page counts, and that page's items. It has getters only, and result is null until
 * it is assigned.
 */
package com.elvotia.gametools.http.base;

import java.util.List;

/**
 * 服务器分页结果
 */
public class DaoPager<T> {

    /** 当前页码 (从1开始) */
    private int pageNo;
    /** 每页条数 */
    private int pageSize;
    /** 总条数 */
    private int count;
    /** 总页数 */
    private int countPage;
    /** 当前页数据 */
    private List<T> result;

    public int getPageNo() {
        return pageNo;
    }

    public int getCount() {
        return count;
    }

    public int getCountPage() {
        return countPage;
    }

    public List<T> getResult() {
        return result;
    }
}
