package com.velrodor.sdk.news.entity;

import com.velrodor.sdk.news.model.NewsFlashTag;
import com.velrodor.sdk.news.model.NewsItem;

import java.util.List;

/**
 * The answer to a NewsRequester call: code 0 is success; the flash tags or one page of flash
 * items, and whether that page is the last.
 */
public class NewsResult {
    private int code;
    private List<NewsFlashTag> flashTags;
    private List<NewsItem> flashItems;
    private boolean end;

    public NewsResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public List<NewsFlashTag> getFlashTags() {
        return flashTags;
    }

    public void setFlashTags(List<NewsFlashTag> flashTags) {
        this.flashTags = flashTags;
    }

    public List<NewsItem> getFlashItems() {
        return flashItems;
    }

    public void setFlashItems(List<NewsItem> flashItems) {
        this.flashItems = flashItems;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
