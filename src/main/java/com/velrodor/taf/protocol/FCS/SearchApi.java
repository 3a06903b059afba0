/*
 * Builds remote calls for two server functions, getData and getDataNew, which both take a
 * SearchRequest and answer with a SearchResponse. The API object keeps an application context and
 * module name. Each create method wraps one request in a task that packs it under "req" and
 * unpacks a return code plus a response.
 */
package com.velrodor.taf.protocol.FCS;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

public final class SearchApi {

    private final Context context;
    private final String moduleName;

    public SearchApi(Context context, String baseURL) {
        this.context = context.getApplicationContext();
        moduleName = baseURL;
    }

    /**
     * Same shape as SearchDataNewResult; ret is read from the packet itself, separate from rsp.ret
     * inside the response struct.
     */
    public static final class SearchDataResult {
        public final int ret;
        public final SearchResponse rsp;

        public SearchDataResult(int ret, SearchResponse rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class SearchDataTask extends request.Request<SearchDataResult> {

        private final SearchRequest req;

        public SearchDataTask(Context context, String moduleName, SearchRequest req) {
            // The third argument is the server function name; apart from the result type, it is
            // the only difference from SearchDataNewTask.
            super(context, moduleName, "getData");
            this.req = req;
        }

        @Override
        public void fillRequest(WupPacket data) {
            data.put("req", req);
        }

        @Override
        public SearchDataResult parseResponse(WupPacket data) {
            // A fresh empty SearchResponse is passed as the fallback for the "rsp" entry, and 0 as
            // the fallback for the return code.
            SearchDataResult rst = new SearchDataResult(data.getInt("", 0), data.get("rsp", new SearchResponse()));
            return rst;
        }
    }

    public SearchDataTask createDataTask(SearchRequest req) {
        return new SearchDataTask(context, this.moduleName, req);
    }

    public static final class SearchDataNewResult {
        public final int ret;
        public final SearchResponse rsp;

        public SearchDataNewResult(int ret, SearchResponse rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class SearchDataNewTask extends request.Request<SearchDataNewResult> {

        private final SearchRequest req;

        public SearchDataNewTask(Context context, String moduleName, SearchRequest req) {
            super(context, moduleName, "getDataNew");
            this.req = req;
        }

        @Override
        public void fillRequest(WupPacket data) {
            data.put("req", req);
        }

        @Override
        public SearchDataNewResult parseResponse(WupPacket data) {
            SearchDataNewResult rst = new SearchDataNewResult(data.getInt("", 0), data.get("rsp", new SearchResponse()));
            return rst;
        }
    }

    /**
     * Build a new task per call; each task holds its own request.
     */
    public SearchDataNewTask createDataNewTask(SearchRequest req) {
        return new SearchDataNewTask(context, this.moduleName, req);
    }
}
