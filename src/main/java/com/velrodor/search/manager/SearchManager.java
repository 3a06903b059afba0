/*
 * Runs search and search-history work on one background HandlerThread and reports results through
 * SearchCallback. Public calls post Messages with what codes 1 (search), 2 (load text history) and
 * 3 (clear text history), and handleMessage runs them on the work thread. Searches are debounced
 * per tab key: each is delayed 200 ms, and a newer request for the same key removes the older one
 * if it is still queued. History replies are posted back through mainHandler. Search results reach
 * the caller through the callback that each matching provider invokes.
 */
package com.velrodor.search.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.search.SearchHistoryStore;
import app.search.listener.SearchCallback;

import filelog.FileLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches search requests on a work thread to the search providers.
 */
public class SearchManager implements Handler.Callback {

    private Context context;

    /**
     * Bound to the work thread's looper and null after shutdown, so no request method may be
     * called after shutdown.
     */
    private Handler workHandler;
    private Handler mainHandler;

    private List<SearchProvider> providers;

    /**
     * Holds the latest task per tab key and is written only by search; the entry it replaces is
     * the message search removes from the queue.
     */
    private final Map<String, SearchTask> pending = new HashMap<>();

    /**
     * Constructor
     *
     * @param context context
     */
    public SearchManager(Context context) {
        this.context = context;

        HandlerThread thread = new HandlerThread("work_search");
        thread.start();
        workHandler = new Handler(thread.getLooper(), this);
        // The no-arg Handler binds to the looper of the thread that builds this manager, so that
        // thread must have one.
        mainHandler = new Handler();
        providers = new ArrayList<>();
    }

    /**
     * History replies go through here, so they run on mainHandler's thread; a null callback drops
     * the reply, and the request argument is always null.
     */
    private void notifyCallback(final SearchCallback callback, final SearchResult result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSearch(null, result);
                }
            });
        }
    }

    /**
     * clear text history
     */
    public void clearCache(SearchCallback callback) {
        // Dropping a still-queued clear means only the newest callback is answered; earlier
        // callbacks get no reply.
        workHandler.removeMessages(3);
        Message.obtain(workHandler, 3, callback).sendToTarget();
    }

    /**
     * load text history records
     */
    public void loadCache(SearchCallback callback) {
        // As in clearCache, a queued load that has not yet been handled is replaced, so only the
        // latest callback is notified.
        workHandler.removeMessages(2);
        Message.obtain(workHandler, 2, callback).sendToTarget();
    }

    /**
     * Destroy work thread
     */
    public void shutdown() {
        if (workHandler != null) {
            // Quitting the looper stops the work thread; messages still queued are not handled.
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * Search request
     *
     * @param request  request
     * @param callback callback
     */
    public void search(UPSearchRequest request, SearchCallback callback) {
        // if there is search task of this tab (its type and data types: each result tab asks its own),cancel it.
        SearchTask task = new SearchTask(request, callback);
        // The key joins the type name and the data-type array text, e.g. STOCK with {2, 3} gives
        // "STOCK[2, 3]"; put returns the task it replaced, if any.
        SearchTask waiting = pending.put(request.reqType + Arrays.toString(request.dataTypes), task);
        if (waiting != null) {
            // Matches by object identity, so it cancels the older task only while its 200 ms delay
            // is still running; a task already handled is unaffected.
            workHandler.removeMessages(1, waiting);
        }
        // The 200 ms delay gives a newer request for the same key time to replace this one before
        // it runs.
        workHandler.sendMessageDelayed(Message.obtain(null, 1, task), 200);
    }

    public void setProviders(SearchProvider... providers) {
        this.providers.clear();
        this.providers.addAll(Arrays.asList(providers));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            final SearchTask task = (SearchTask) msg.obj;
            FileLogger.debug(context, "UPSearch", "do search: " + task.request);

            // One result is shared by every matching provider. Each reply merges into it and the
            // caller is called again with the result so far, so an ALL request can trigger one
            // callback per provider.
            final SearchResult result = new SearchResult();

            for (int i = 0; i < providers.size(); i++) {
                final SearchProvider provider = providers.get(i);

                // ALL matches every provider; otherwise only the provider whose getReqType equals
                // the request type runs.
                if (provider.supportsType(task.request.reqType)) {
                    provider.search(task.request, new SearchCallback() {
                        @Override
                        public void onSearch(UPSearchRequest request, SearchResult searchResult) {
                            result.mergeFrom(searchResult);
                            result.addReqType(provider.getReqType());
                            task.callback.onSearch(task.request, result);
                        }
                    });
                }
            }
        } else if (msg.what == 2) {
            SearchResult result = new SearchResult();
            // Reads stored text history on the work thread and returns it as the keywords of a new
            // result.
            List<String> keywords = SearchHistoryStore.getInstance(context).getTextHistory(12);
            result.keywords = keywords;
            notifyCallback((SearchCallback) msg.obj, result);
        } else if (msg.what == 3) {
            SearchHistoryStore.getInstance(context).clearTextHistory();
            // The callback receives a null result once the store is cleared.
            notifyCallback((SearchCallback) msg.obj, null);
        }
        // Returning false lets Handler also run its own handleMessage after this one.
        return false;
    }

    /**
     * Pairs a request with its callback; the instance itself is the Message object that search
     * uses to find and remove a queued task.
     */
    private static class SearchTask {
        UPSearchRequest request;
        SearchCallback callback;

        SearchTask(UPSearchRequest request, SearchCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }
}
