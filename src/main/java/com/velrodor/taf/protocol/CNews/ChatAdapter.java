/*
 * Builds a request task that sends a NotifyUserOpReq to the remote function named notifyUserOp and
 * turns the reply into a NotifyUserOpResult. The adapter holds the application context and key and
 * hands both to each task it creates. The task's fillRequest puts the request under "req", and
 * parseResponse reads the reply back from the response packet.
 */
package com.velrodor.taf.protocol.CNews;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class ChatAdapter {
    private final String appKey;
    private final Context context;

    public ChatAdapter(Context context, String appKey) {
        // Keeps the application context rather than the one passed in, so a short-lived component
        // such as an Activity is not held by the adapter.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public NotifyUserOpTask createNotifyUserOpTask(NotifyUserOpReq req) {
        return new NotifyUserOpTask(this.context, this.appKey, req);
    }

    public static final class NotifyUserOpResult {
        public final int ret;
        public final NotifyUserOpRes rsp;

        public NotifyUserOpResult(int retValue, NotifyUserOpRes rspValue) {
            this.ret = retValue;
            this.rsp = rspValue;
        }
    }

    public static final class NotifyUserOpTask extends Request<NotifyUserOpResult> {
        private final NotifyUserOpReq req;

        public NotifyUserOpTask(Context context, String appKey, NotifyUserOpReq req) {
            super(context, appKey, "notifyUserOp");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NotifyUserOpResult parseResponse(UniPacket response) {
            int retValue = response.getInt("", 0);
            NotifyUserOpRes rspValue = response.get("rsp", new NotifyUserOpRes());
            return new NotifyUserOpResult(retValue, rspValue);
        }
    }
}
