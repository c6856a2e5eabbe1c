package com.elvotia.gametools.http.request;

/**
 * 存档列表请求: 类型 (1 热门, 2 最新, 3 搜索, 4 按游戏) 与分页
 */
public class RequestArchiveParam {

    private int type;
    /** 页码 (从1开始) */
    private int page;
    /** 每页条数 */
    private int pageSize;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
