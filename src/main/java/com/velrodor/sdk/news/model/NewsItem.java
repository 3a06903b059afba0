package com.velrodor.sdk.news.model;

import java.util.List;

/**
 * One news entry: its id, time (ms), title, content, rating (1 good, 2 bad), linked stocks and
 * tags. The lists are null when the entry has none.
 */
public class NewsItem {
    public String id;
    public long time;
    public String title;
    public String content;
    public int rating;
    public List<NewsLink> stocks;
    public List<NewsTag> tags;
}
