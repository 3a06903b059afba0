/*
 * Gives static entry points for loading a forum class tree, loading a feed page, marking a news
 * item read and posting a comment, each forwarding to one lazily created ForumClient. The client
 * builds protocol request objects and enqueues them on two remote services. In each response
 * callback it starts a Result2 with code -90001, replaces that with the server's code when a
 * usable response arrives, converts payloads into app models through toClassTree, toFeedList or
 * inline loops, and posts the result to the main thread. The user id sent with requests is read
 * again on each call.
 */
package app.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bar.model.BarArticleList;
import app.bar.model.TagCategory;
import app.util.AppContext;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.taf.DeviceInfo;
import app.ui3.RegChannelManager;
import user.UserManager;
import account.UserInfo2;

import com.velrodor.taf.protocol.Bar.AddCommentReq;
import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.BarRequestFactory;
import com.velrodor.taf.protocol.Bar.BarRequestFactory.AddCommentResult;
import com.velrodor.taf.protocol.Bar.BarRequestFactory.GetClassResult;
import com.velrodor.taf.protocol.Bar.BarRequestFactory.GetListResult;
import com.velrodor.taf.protocol.Bar.ClassFilter;
import com.velrodor.taf.protocol.Bar.ClassNode;
import com.velrodor.taf.protocol.Bar.ClientInfo;
import com.velrodor.taf.protocol.Bar.GetClassReq;
import com.velrodor.taf.protocol.Bar.GetClassRsp;
import com.velrodor.taf.protocol.Bar.GetListReq;
import com.velrodor.taf.protocol.Bar.GetListRsp;
import com.velrodor.taf.protocol.Bar.LineData;
import com.velrodor.taf.protocol.Bar.PageInfo;
import com.velrodor.taf.protocol.Bar.UserInfo;
import com.velrodor.taf.protocol.CNews.Comm_Result;
import com.velrodor.taf.protocol.CNews.NotifyUserOpApi;
import com.velrodor.taf.protocol.CNews.NotifyUserOpApi.NotifyUserOpResult;
import com.velrodor.taf.protocol.CNews.NotifyUserOpReq;
import com.velrodor.taf.protocol.CNews.NotifyUserOpRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumRepository {

    /**
     * Maps a class response into a TagCategory named after dataVer, with one TagEntry per
     * ClassNode in order. When vClassNode is null or empty, setGroups is never called. A node
     * whose filter map is {1: [a, b], 3: [c]} becomes an entry whose TagValues carries that same
     * map.
     */
    private static TagCategory toClassTree(GetClassRsp result) {
        TagCategory category = new TagCategory();
        category.setName(result.dataVer);
        ClassNode[] children = result.vClassNode;
        if (children != null && children.length > 0) {
            List<TagCategory.TagEntry> list = new ArrayList<>();
            for (ClassNode node : children) {
                TagCategory.TagEntry subEntry = new TagCategory.TagEntry();
                subEntry.setName(node.name);
                if (node.filter != null) {
                    Map<Integer, String[]> filterList = node.filter.classType2ClassList;
                    // A node without a filter, or with an empty filter map, still becomes an
                    // entry, just with no tag map.
                    if (filterList != null && filterList.size() > 0) {
                        TagCategory.TagValues filter = new TagCategory.TagValues();
                        filter.setTagsByType(node.filter.classType2ClassList);
                        subEntry.setTagMap(filter);
                    }
                }
                list.add(subEntry);
            }
            category.setGroups(list);
        }
        return category;
    }

    /**
     * Returns null for a null response; otherwise total is copied from sum and each LineData
     * becomes one ArticleThread. items is assigned only when vArticle has entries, so an empty
     * feed yields a list with a total and no items assigned.
     */
    private static BarArticleList toFeedList(GetListRsp data) {
        if (data == null) {
            return null;
        }
        BarArticleList list = new BarArticleList();
        list.total = data.sum;
        LineData[] mainList = data.vArticle;
        if (mainList != null && mainList.length > 0) {
            List<BarArticleList.ArticleThread> articles = new ArrayList<>();
            for (LineData item : mainList) {
                BarArticleList.ArticleThread thread = new BarArticleList.ArticleThread();
                // A thread whose articleInfo is null gets no article but is still added; replies
                // are filled only when forwardArticleInfo is non-empty.
                if (item.articleInfo != null) {
                    thread.article = new BarArticleList.ArticleData(item.articleInfo);
                }
                Article[] replies = item.forwardArticleInfo;
                if (replies != null && replies.length > 0) {
                    List<BarArticleList.ArticleData> replyList = new ArrayList<>();
                    for (Article a : replies) {
                        replyList.add(new BarArticleList.ArticleData(a));
                    }
                    thread.replies = replyList;
                }
                articles.add(thread);
            }
            list.items = articles;
        }
        return list;
    }

    /**
     * These static methods hold no state; each resolves the shared client from the given context
     * and returns at once, with the result arriving later through the callback on the main thread.
     */
    public static void fetchClasses(Context context, ResultCallback<TagCategory> callback) {
        ForumClient.getInstance(context).fetchClasses(callback);
    }

    public static void fetchFeed(Context context, TagCategory.TagValues filter, ResultCallback<BarArticleList> callback) {
        ForumClient.getInstance(context).fetchFeed(filter, callback);
    }

    public static void markNewsRead(Context context, String newsId, ResultCallback<Void> callback) {
        ForumClient.getInstance(context).markNewsRead(newsId, callback);
    }

    public static void addComment(Context context, String content, String commentId, String articleId, ResultCallback<BarArticleList.ArticleThread> callback) {
        ForumClient.getInstance(context).addComment(content, commentId, articleId, callback);
    }

    /**
     * 管理TAF请求
     */
    private static class ForumClient {

        /**
         * Holds what AppContext.getApplication returned in getInstance and is used for every user
         * id and client info lookup.
         */
        private Context mContext;
        private BarRequestFactory barService;
        private NotifyUserOpApi newsService;
        /**
         * Bound to the main looper, so postResult runs callbacks on the main thread whichever
         * thread the network layer answers on.
         */
        private Handler handler;

        /**
         * volatile so the double-checked locking in getInstance publishes a fully constructed
         * client to other threads.
         */
        private static volatile ForumClient sInstance;

        private ForumClient(Context context) {
            mContext = context;
            handler = new Handler(Looper.getMainLooper());
            barService = new BarRequestFactory(context, "nbar_query");
            newsService = new NotifyUserOpApi(context, "news_static");
        }

        /**
         * Creates the client once under the class lock; the context passed on every later call is
         * ignored, since only the first caller's context is kept.
         */
        private static ForumClient getInstance(Context context) {
            if (sInstance == null) {
                synchronized (ForumClient.class) {
                    if (sInstance == null) {
                        sInstance = new ForumClient(AppContext.getApplication(context));
                    }
                }
            }
            return sInstance;
        }

        /**
         * A null callback drops the result; otherwise the callback runs in a Runnable on the main
         * thread, after the network callback has returned.
         */
        private <T> void postResult(final ResultCallback<T> callback, final Result2<T> result) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }

        /**
         * Builds the ClientInfo sent with feed and comment requests; constructor arguments go in
         * the order uid, version, device id, channel, so reordering them would swap fields.
         */
        private ClientInfo buildClientInfo(Context context) {
            String deviceId = DeviceInfo.getDeviceId(context);
            String version = DeviceInfo.getVersion(context);
            String uid = getUserId(context);
            return new ClientInfo(uid, version, deviceId, RegChannelManager.getChannel(context));
        }

        void fetchClasses(final ResultCallback<TagCategory> callback) {
            GetClassReq getClassReq = new GetClassReq();
            // classType is fixed at 1 for every class request, and uid may be empty when no user
            // is present.
            getClassReq.classType = 1;
            getClassReq.uid = getUserId(mContext);
            getClassReq.uvch = RegChannelManager.getChannel(mContext);
            barService.getClass(getClassReq).enqueue(new ResponseCallback<GetClassResult>() {
                @Override
                public void onResponse(Request<GetClassResult> request, Response<GetClassResult> response) {
                    Result2<TagCategory> result = new Result2<>();
                    // A fresh Result2 has code 0, which isSuccess treats as success, so this
                    // non-zero default is what marks a missing or unsuccessful response as a
                    // failure.
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.result != null) {
                        GetClassResult data = response.result;
                        result.setCode(data.returnCode);
                        // A returnCode of 0 with a null response still gives a successful result
                        // whose data is null, so callers must handle missing data on success.
                        if (data.returnCode == 0 && data.response != null) {
                            TagCategory category = ForumRepository.toClassTree(data.response);
                            result.setData(category);
                        }
                    }
                    postResult(callback, result);
                }
            });
        }

        void fetchFeed(TagCategory.TagValues filters, final ResultCallback<BarArticleList> callback) {
            GetListReq listReq = new GetListReq();
            ClassFilter filter = new ClassFilter();
            // With null filters or a null tag map an empty ClassFilter is still sent, so the
            // request always carries a classify object.
            if (filters != null && filters.getTagsByType() != null) {
                Map<Integer, String[]> filterMap = filters.getTagsByType();
                filter.classType2ClassList = filterMap;
            }
            listReq.classify = filter;
            PageInfo page = new PageInfo();
            // PageInfo.sum is fixed at 5 on every call and no other page fields are set here.
            page.sum = 5;
            listReq.page = page;
            listReq.client = buildClientInfo(mContext);
            barService.getList(listReq).enqueue(new ResponseCallback<GetListResult>() {
                @Override
                public void onResponse(Request<GetListResult> request, Response<GetListResult> response) {
                    Result2<BarArticleList> result = new Result2<>();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.result != null) {
                        GetListResult data = response.result;
                        result.setCode(data.returnCode);
                        if (data.returnCode == 0 && data.response != null) {
                            BarArticleList list = toFeedList(data.response);
                            result.setData(list);
                        }
                    }
                    postResult(callback, result);
                }
            });
        }

        /**
         * Sends a NotifyUserOpReq for newsId with the fixed op map {2: 1} and the business tag
         * nbar_app. Unlike the other requests, code and message come from rsp.res.ResStatus and
         * Message rather than a returnCode, and the code stays at the default when rsp or res is
         * null.
         */
        void markNewsRead(String newsId, final ResultCallback<Void> callback) {
            NotifyUserOpReq readReq = new NotifyUserOpReq();
            readReq.userId = getUserId(mContext);
            readReq.newsId = newsId;
            readReq.needNewCountInfo = 1;
            readReq.needUpdateNews2User = 1;
            HashMap<Integer, Integer> opMap = new HashMap<Integer, Integer>();
            opMap.put(2, 1);
            readReq.opType2opSum = opMap;
            readReq.buss = "nbar_app";
            newsService.createNotifyUserOpTask(readReq).enqueue(new ResponseCallback<NotifyUserOpResult>() {
                @Override
                public void onResponse(Request<NotifyUserOpResult> request, Response<NotifyUserOpResult> response) {
                    Result2<Void> result = new Result2<>();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.result != null) {
                        NotifyUserOpRes data = response.result.rsp;
                        Comm_Result res;
                        if (data != null && (res = data.res) != null) {
                            result.setCode(res.ResStatus);
                            result.setMessage(res.Message);
                        }
                    }
                    postResult(callback, result);
                }
            });
        }

        /**
         * Posts a comment and reports the server's ret and msg as code and message. Data is set
         * whenever newArticle is present, even when ret is non-zero, so callers should check
         * isSuccess before using it.
         */
        void addComment(String content, String commentId, String articleId, final ResultCallback<BarArticleList.ArticleThread> callback) {
            AddCommentReq commentReq = new AddCommentReq();
            UserInfo user = new UserInfo();
            user.uid = getUserId(mContext);
            commentReq.userInfo = user;
            commentReq.content = content;
            commentReq.commentId = commentId;
            commentReq.articleId = articleId;
            commentReq.client = buildClientInfo(mContext);
            barService.addComment(commentReq).enqueue(new ResponseCallback<AddCommentResult>() {
                @Override
                public void onResponse(Request<AddCommentResult> request, Response<AddCommentResult> response) {
                    Result2<BarArticleList.ArticleThread> result = new Result2<BarArticleList.ArticleThread>();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.result != null) {
                        AddCommentResult r = response.result;
                        if (r.response != null) {
                            result.setCode(r.response.ret);
                            result.setMessage(r.response.msg);
                            // newArticle becomes a thread with its articleInfo as the article and
                            // its forwardArticleInfo, when non-empty, as replies.
                            if (r.response.newArticle != null) {
                                BarArticleList.ArticleThread article = new BarArticleList.ArticleThread();
                                article.article = new BarArticleList.ArticleData(r.response.newArticle.articleInfo);
                                Article[] subList = r.response.newArticle.forwardArticleInfo;
                                if (subList != null && subList.length > 0) {
                                    List<BarArticleList.ArticleData> apList = new ArrayList<>();
                                    for (Article a : subList) {
                                        apList.add(new BarArticleList.ArticleData(a));
                                    }
                                    article.replies = apList;
                                }
                                result.setData(article);
                            }
                            // Filter words are attached only when non-empty, so getFilterWords
                            // returns null when the server sent none or an empty array.
                            String[] filteredWords = r.response.filterWords;
                            if (filteredWords != null && filteredWords.length > 0) {
                                result.setFilterWords(filteredWords);
                            }
                        }
                    }
                    postResult(callback, result);
                }
            });
        }

        /**
         * Returns an empty string when UserManager has no user, otherwise that user's uid as
         * stored.
         */
        public String getUserId(Context context) {
            String uid = "";
            UserInfo2 user = UserManager.getUser(context);
            if (user != null) {
                uid = user.uid;
            }
            return uid;
        }
    }
}
