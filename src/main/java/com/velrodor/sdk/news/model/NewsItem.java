package com.velrodor.sdk.news.model;

import java.util.ArrayList;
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

    /**
     * The recommend list's fields: kind (1 notice, 2 research, 6 view point, 7 advisor post, 8 ask, 10 video,
     * 12 picture ad; subType 2 a small video), image addresses (never null), the author's avatar, id and name,
     * its status (advisor 2 followed; video 3 live, 4 coming, 6 replay), the page address, the research's
     * expected price range and its source type (srcType 1: news of the user's watchlist).
     */
    public int type;
    public int subType;
    public List<String> images = new ArrayList<>();
    public String avatarUrl;
    public String advisorId;
    public String name;
    public int status;
    public String url;
    public PriceRange priceRange;
    public int srcType;

    public boolean isOptional() {
        return srcType == 1;
    }

    /** An expected price range, low to high. */
    public static class PriceRange {
        public double low;
        public double high;
    }
}
