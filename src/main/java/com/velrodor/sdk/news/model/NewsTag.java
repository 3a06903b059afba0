package com.velrodor.sdk.news.model;

/**
 * A tag shown under a news entry.
 */
public class NewsTag {
    public String name;
}
