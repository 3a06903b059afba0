/*
 * Runs news searches on a dedicated background thread and debounces them. The constructor starts a
 * HandlerThread whose looper drives this Handler.Callback. postSearch drops any pending search and
 * schedules the new one 200 ms later, so only the last request in a quick burst runs.
 * handleMessage passes the task to NewsSearchProvider and merges the provider's answer into a
 * fresh SearchResult tagged with the request type before calling the caller's callback. release
 * must be the last call, because it quits the looper and clears the handler that postSearch uses.
 */
package app.market.ui3;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;

import app.search.listener.SearchCallback;
import filelog.FileLogger;

public class SearchWorker implements Handler.Callback{
    private Context context;
    /**
     * Bound to the worker thread's looper, so every search message is handled there.
     */
    private Handler handler;
    private NewsSearchProvider provider;//任务处理的某个类库---这个处理器就是把任务转给它来执行

    public SearchWorker(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("work_search_data");//说明是搜索工作
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
        this.provider = new NewsSearchProvider(context);
    }

    public void release() {
        if (this.handler != null) {
            // Quitting also discards pending messages, so a search still in its 200 ms delay never
            // runs.
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    public void postSearch(UPSearchRequest requests, SearchCallback callback) {
        // Cancels only a task still waiting; a search already running on the worker thread is not
        // interrupted.
        this.handler.removeMessages(1);
        this.handler.sendMessageDelayed(Message.obtain(null, 1, new SearchTask(requests, callback)), 200);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {//确定某个时刻消息是什么，知道的消息配置定义的数据结构时，就可以去取出定义的数据结构
            // Only postSearch sends message 1, and it always attaches a SearchTask.
            SearchWorker.SearchTask task = (SearchWorker.SearchTask) msg.obj;
            FileLogger.debug(this.context, "UPSearchData", "do search: " + task.request);
            final SearchResult result = new SearchResult();
            this.provider.search(task.request, new SearchCallback() {
                @Override
                public void onSearch(final UPSearchRequest request, final SearchResult searchResult) {
                    // The provider's result is copied into a new result so the request type can be
                    // added before the caller sees it.
                    result.mergeFrom(searchResult);
                    result.addReqType(provider.getReqType());
                    // Replies with the request that was stored in the task, not the one the
                    // provider passes back.
                    task.callback.onSearch(task.request, result);
                }
            });
        }

        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }


    //搜索任务类
    private static class SearchTask {
        UPSearchRequest request;
        SearchCallback callback;

        SearchTask(UPSearchRequest request, SearchCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }
}
