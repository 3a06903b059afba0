package com.velrodor.sdk.news.model;

import java.util.List;

/**
 * One page of the recommend news list: its result code (0 success), the news and the list version the next page
 * is asked with.
 */
public class NewsListResult {
    private final int code;
    private final List<NewsItem> list;
    private final String version;

    public NewsListResult(int code, List<NewsItem> list, String version) {
        this.code = code;
        this.list = list;
        this.version = version;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public List<NewsItem> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }
}
