/*
 * Turns a NotifyUserOpReq into a NotifyUserOpTask bound to the stored application context and app
 * key. The task, a Request subclass, puts the request into the outgoing UniPacket and builds a
 * NotifyUserOpResult from the reply packet. Creating a task sends nothing by itself.
 */
package com.velrodor.taf.protocol.CNews;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * Client of the news service's notifyUserOp function: reports a user's operations on a news item
 * (read, like ...) and answers the item's new counts.
 */
public final class NotifyUserOpApi {
    private final Context context;
    private final String appKey;

    public NotifyUserOpApi(Context context, String appKey) {
        // Keeps the application-wide context rather than the one passed in, so a short-lived
        // component given here is not held by tasks created later.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public NotifyUserOpTask createNotifyUserOpTask(NotifyUserOpReq req) {
        return new NotifyUserOpTask(this.context, this.appKey, req);
    }

    public static final class NotifyUserOpResult {
        public final int ret;
        public final NotifyUserOpRes rsp;

        public NotifyUserOpResult(int ret, NotifyUserOpRes rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class NotifyUserOpTask extends Request<NotifyUserOpResult> {
        private final NotifyUserOpReq req;

        public NotifyUserOpTask(Context context, String appKey, NotifyUserOpReq req) {
            super(context, appKey, "notifyUserOp");
            this.req = req;
        }

        @Override
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override
        public NotifyUserOpResult parseResponse(UniPacket response) {
            // The packet keys here are req and rsp, not the stReq and stRsp used by the other
            // clients in this package set. 0 and a fresh NotifyUserOpRes are passed as the
            // fallback values.
            return new NotifyUserOpResult(response.getInt("", 0), response.get("rsp", new NotifyUserOpRes()));
        }
    }
}
