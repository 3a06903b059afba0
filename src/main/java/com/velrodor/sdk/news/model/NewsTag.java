package com.velrodor.sdk.news.model;

/**
 * A tag shown under a news entry.
 */
public class NewsTag {
    public String name;
    /** The recommend list's tags: kind (1 notice rating, 2 research rating, 3 research change) and value. */
    public int type;
    public int value;
}
