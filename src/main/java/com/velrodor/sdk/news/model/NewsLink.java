package com.velrodor.sdk.news.model;

/**
 * A stock linked from a news entry: where it leads (url, title), its market and code, and the
 * quote fields (name, price, volume, changeRate) filled from a quote query. Status 3 shows no
 * price.
 */
public class NewsLink {
    public int market;
    public String code;
    public String name;
    public int status;
    public double price;
    public long volume;
    public double changeRate;
    public String url;
    public String title;
}
