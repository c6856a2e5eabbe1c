/*
 * Holds the parameters for fetching one page of one archive's comments.
 */
package com.elvotia.gametools.http.request;

/**
 * 分页获取存档评论
 */
public class RequestArchiveCommentPagerData {

    private int archiveId;
    private boolean fromMzw;
    private int pageNo;
    private int pageSize;
    /** 只取id不大于此值的评论 */
    private int maxId;

    public void setArchiveId(int archiveId) {
        this.archiveId = archiveId;
    }

    public void setFromMzw(boolean fromMzw) {
        this.fromMzw = fromMzw;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Fixes the set being paged: with maxId 120, a comment posted later with id 121 cannot push
     * items onto the next page, provided ids grow over time.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }
}
