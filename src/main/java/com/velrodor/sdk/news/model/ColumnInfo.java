package com.velrodor.sdk.news.model;

/**
 * One news column (a tab of the news page): its list type, title and address.
 */
public class ColumnInfo {
    public int type;
    public String title;
    public String url;

    public ColumnInfo(int type, String title, String url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }
}
