package com.velrodor.common;

/**
 * Web addresses the news and market pages open.
 */
public final class UrlConstants {
    /** The news column page, on the news host the other news pages use. */
    public static final String NEWS_WEB_URL = "https://news.example/news";
    /** The new-share centre (新股中心) the Shanghai/Shenzhen market page opens. */
    public static final String XGZX_URL = "https://xgzx.vendor.example/index.html";
    /** The indicator page the index lists open for an indicator the user cannot choose. */
    public static final String INDEX_URL = "https://index.example/index.html";
    public static final String INDEX_DEFAULT_URL = INDEX_URL;

    private UrlConstants() {
    }
}
