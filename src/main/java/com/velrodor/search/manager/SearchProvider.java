package com.velrodor.search.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.search.listener.SearchCallback;

/**
 * Search provider
 */
public abstract class SearchProvider {
    protected Context context;
    private Handler mainHandler;

    public SearchProvider(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Deliver a filtered copy of the search result on the main thread
     *
     * @param callback   callback
     * @param request request
     * @param result     search result
     */
    protected void deliverResult(final SearchCallback callback,
                                 final UPSearchRequest request,
                                 final SearchResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchResult filteredResult = new SearchResult();
                filteredResult.copyFilteredFrom(result);
                callback.onSearch(request, filteredResult);
            }
        });
    }

    /**
     * Get the req type
     *
     * @return req type
     */
    public abstract UPSearchRequest.ReqType getReqType();

    boolean supportsType(UPSearchRequest.ReqType type) {
        return type == UPSearchRequest.ReqType.ALL || type == getReqType();
    }

    /**
     * Do search with request
     *
     * @param request  request
     * @param callback request callback
     */
    public abstract void search(UPSearchRequest request, SearchCallback callback);
}
