package com.velrodor.sdk.news;

import android.content.Context;

import com.velrodor.sdk.news.model.NewsItem;

/**
 * Stand-in for the recommend service's read report (which news a user opened), whose protocol is not in the
 * tree: the report is not sent. The read state itself is kept on the device (app.news.ReadNewsStore).
 */
public final class NewsReadReporter {

    private NewsReadReporter() {
    }

    public static void report(Context context, String uid, NewsItem item) {
    }
}
