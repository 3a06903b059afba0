package news.service;

import java.lang.reflect.Field;

import com.velrodor.sdk.news.db.NewsDbManager;

/** NewsService and NewsDbManager keep the first test application's context; news page tests start them anew. */
public final class NewsClients {

    public static void reset() throws Exception {
        Field instance = NewsService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field records = NewsDbManager.class.getDeclaredField("sInstance");
        records.setAccessible(true);
        records.set(null, null);
    }
}
