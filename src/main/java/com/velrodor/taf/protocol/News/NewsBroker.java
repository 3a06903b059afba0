package com.velrodor.taf.protocol.News;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * Factory for the news servant's request tasks, all sent under the servant name given here. Each
 * task names its remote function in its super call, puts its request under "req" and reads the
 * return code from "" and the body from "rsp".
 */
public final class NewsBroker {
    private final String appKey;
    private final Context context;

    public NewsBroker(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public NewsIdListTask getNewsIdListTask(NewsIdListReq req) {
        return new NewsIdListTask(this.context, this.appKey, req);
    }

    public ColumnNewsIdTask getColumnNewsIds(NewsIdListReq req) {
        return new ColumnNewsIdTask(this.context, this.appKey, req);
    }

    public NewsIdWithBeginTask getNewsIdListWithBegin(NewsIdListReq req) {
        return new NewsIdWithBeginTask(this.context, this.appKey, req);
    }

    public NewsListTask getNewsList(NewsListReq req) {
        return new NewsListTask(this.context, this.appKey, req);
    }

    public ColumnInfoTask getColumnInfo(ColumnInfoReq req) {
        return new ColumnInfoTask(this.context, this.appKey, req);
    }

    /** The packet's return code and the ids of the news that the list request asked for. */
    public static final class NewsIdListResult {
        public final int resultCode;
        public final NewsIdListRsp response;

        public NewsIdListResult(int resultCode, NewsIdListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /** The packet's return code and one page of news. */
    public static final class NewsListResult {
        public final int resultCode;
        public final NewsListRsp response;

        public NewsListResult(int resultCode, NewsListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class ColumnInfoResult {
        public final int resultCode;
        public final ColumnInfoRsp response;

        public ColumnInfoResult(int resultCode, ColumnInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /** The news of a list (its type and columns in the request), one page of full entries. */
    public static final class NewsIdListTask extends Request<NewsListResult> {
        private final NewsIdListReq req;

        public NewsIdListTask(Context context, String appKey, NewsIdListReq req) {
            super(context, appKey, "getNewsIdList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NewsListResult parseResponse(UniPacket response) {
            return new NewsListResult(response.getInt("", 0), response.get("rsp", new NewsListRsp()));
        }
    }

    /** The ids of a column's news, with the stocks and the version that the column holds. */
    public static final class ColumnNewsIdTask extends Request<NewsIdListResult> {
        private final NewsIdListReq req;

        public ColumnNewsIdTask(Context context, String appKey, NewsIdListReq req) {
            super(context, appKey, "getColumnNewsIdList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NewsIdListResult parseResponse(UniPacket response) {
            return new NewsIdListResult(response.getInt("", 0), response.get("rsp", new NewsIdListRsp()));
        }
    }

    /** A page of news after the request's beginId, in its direction. */
    public static final class NewsIdWithBeginTask extends Request<NewsListResult> {
        private final NewsIdListReq req;

        public NewsIdWithBeginTask(Context context, String appKey, NewsIdListReq req) {
            super(context, appKey, "getNewsIdListWithBegin");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NewsListResult parseResponse(UniPacket response) {
            return new NewsListResult(response.getInt("", 0), response.get("rsp", new NewsListRsp()));
        }
    }

    /** The news of the request's stocks, from its page info on. */
    public static final class NewsListTask extends Request<NewsListResult> {
        private final NewsListReq req;

        public NewsListTask(Context context, String appKey, NewsListReq req) {
            super(context, appKey, "getNewsList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NewsListResult parseResponse(UniPacket response) {
            return new NewsListResult(response.getInt("", 0), response.get("rsp", new NewsListRsp()));
        }
    }

    public static final class ColumnInfoTask extends Request<ColumnInfoResult> {
        private final ColumnInfoReq req;

        public ColumnInfoTask(Context context, String appKey, ColumnInfoReq req) {
            super(context, appKey, "getColumnInfo");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public ColumnInfoResult parseResponse(UniPacket response) {
            return new ColumnInfoResult(response.getInt("", 0), response.get("rsp", new ColumnInfoRsp()));
        }
    }
}
