/*
 * Adds a search keyword to the archive list paging parameters.
 */
package com.elvotia.gametools.http.request;

/**
 * 按关键字搜索存档
 */
public class SearchRequest extends RequestArchiveParam {

    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
