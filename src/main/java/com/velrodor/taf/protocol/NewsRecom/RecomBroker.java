package com.velrodor.taf.protocol.NewsRecom;

import android.content.Context;

import com.velrodor.taf.protocol.News.NewsBroker;
import com.velrodor.taf.protocol.News.NewsListRsp;
import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * The news recommendation servant under its service name: one task, a page of the user's recommended news
 * (the news servant's list answer: the news and, as page info, the version of the next page).
 */
public final class RecomBroker {
    private final String appKey;
    private final Context context;

    public RecomBroker(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public RecomNewsTask getRecomNewsList(NewsIdListReq req) {
        return new RecomNewsTask(this.context, this.appKey, req);
    }

    public static final class RecomNewsTask extends Request<NewsBroker.NewsListResult> {
        private final NewsIdListReq req;

        public RecomNewsTask(Context context, String appKey, NewsIdListReq req) {
            super(context, appKey, "getRecomNewsList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NewsBroker.NewsListResult parseResponse(UniPacket response) {
            return new NewsBroker.NewsListResult(response.getInt("", 0), response.get("rsp", new NewsListRsp()));
        }
    }
}
