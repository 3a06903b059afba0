package com.velrodor.sdk.news.model;

/**
 * One tab of the news flash page: the key its items are asked for and kept under, and its name.
 */
public class NewsFlashTag {
    public String key;
    public String name;
}
