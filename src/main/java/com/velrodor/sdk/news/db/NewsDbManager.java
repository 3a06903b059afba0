/*
 * Stores each cached list as a JSON array string under a key made of the list type plus _news or
 * _banner, and rebuilds the protocol info objects from that string. saveRecord builds the JSON on
 * the caller's thread and posts only the write, so later changes to the list do not reach the
 * saved copy. Because the worker runs its posts in order, a read posted after a save sees that
 * save's string.
 */
package com.velrodor.sdk.news.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.velrodor.taf.protocol.News.NewsBannerInfo;
import com.velrodor.taf.protocol.News.NewsBaseInfo;
import com.velrodor.taf.protocol.News.NewsListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import news.model.NewsItem;
import news.model.NewsPageResult;

/**
 * The last page of each news list kept on the device (SharedPreferences up_news_records), so a
 * list shows at once before its request returns: the news and the banners of a list type, each
 * replaced as a whole by saveRecord. Reads and writes run on one worker thread; readRecord answers
 * there.
 */
public final class NewsDbManager {

    public interface ReadRecordListener {
        void onReadRecord(NewsPageResult result);
    }

    /**
     * Created lazily under the class lock and kept for the life of the process; it holds the
     * application context.
     */
    private static NewsDbManager sInstance;

    private final SharedPreferences mPrefs;
    private final Handler mWorker;

    public static synchronized NewsDbManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NewsDbManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private NewsDbManager(Context context) {
        mPrefs = context.getSharedPreferences("up_news_records", Context.MODE_PRIVATE);
        // The thread is never quit, so it lives as long as the singleton.
        HandlerThread thread = new HandlerThread("news-records");
        thread.start();
        mWorker = new Handler(thread.getLooper());
    }

    public void readRecord(final int listType, final ReadRecordListener listener) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                NewsPageResult result = new NewsPageResult();
                try {
                    // A missing key reads as an empty array, so a list that was never saved yields
                    // empty news and banner arrays.
                    JSONArray news = new JSONArray(mPrefs.getString(key(listType, false), "[]"));
                    NewsListInfo[] infos = new NewsListInfo[news.length()];
                    for (int i = 0; i < infos.length; i++) {
                        infos[i] = new NewsListInfo();
                        infos[i].baseInfo = toBaseInfo(news.getJSONObject(i));
                    }
                    result.setNewsList(infos);
                    JSONArray banners = new JSONArray(mPrefs.getString(key(listType, true), "[]"));
                    NewsBannerInfo[] bannerInfos = new NewsBannerInfo[banners.length()];
                    for (int i = 0; i < bannerInfos.length; i++) {
                        JSONObject o = banners.getJSONObject(i);
                        bannerInfos[i] = new NewsBannerInfo();
                        bannerInfos[i].baseInfo = toBaseInfo(o);
                        bannerInfos[i].picturePath = o.optString("image");
                    }
                    result.setBanners(bannerInfos);
                } catch (JSONException e) {
                    result.setCode(-1);
                }
                // The listener runs on the worker thread, not the main thread, so a UI caller has
                // to move the result to the main thread itself.
                listener.onReadRecord(result);
            }
        });
    }

    /**
     * The banner flag only picks the key, and items are written with the same fields either way.
     * On reading, banners also take the image field into picturePath.
     */
    public void saveRecord(final int listType, List<NewsItem> list, final boolean banner) {
        final JSONArray array = new JSONArray();
        try {
            // A null list throws a NullPointerException here, on the caller's thread.
            for (NewsItem item : list) {
                JSONObject o = new JSONObject();
                o.put("id", item.newsId);
                o.put("title", item.title);
                o.put("source", item.source);
                o.put("time", item.timestamp);
                o.put("url", item.toUrl);
                o.put("summary", item.summary);
                o.put("image", item.getCoverImage());
                array.put(o);
            }
        } catch (JSONException e) {
            // A JSON error drops the whole save and leaves the stored record unchanged.
            return;
        }
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                // The new array replaces the stored one whole, and nothing is merged with the
                // earlier page.
                mPrefs.edit().putString(key(listType, banner), array.toString()).apply();
            }
        });
    }

    private static String key(int listType, boolean banner) {
        // For example, list type 3 gives the keys 3_news and 3_banner.
        return listType + (banner ? "_banner" : "_news");
    }

    private static NewsBaseInfo toBaseInfo(JSONObject o) {
        NewsBaseInfo info = new NewsBaseInfo();
        // Missing fields read as empty strings and time reads as 0, since the opt getters return
        // those defaults.
        info.newsId = o.optString("id");
        info.title = o.optString("title");
        info.source = o.optString("source");
        info.timestamp = o.optLong("time");
        info.toUrl = o.optString("url");
        info.summary = o.optString("summary");
        String image = o.optString("image");
        // JSONObject.put drops a null cover image, so it reads back as an empty string and ends as
        // a null imageUrl instead of a one-element array.
        info.imageUrl = image.isEmpty() ? null : new String[] {image};
        return info;
    }
}
