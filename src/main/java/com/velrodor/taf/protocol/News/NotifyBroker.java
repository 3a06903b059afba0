package com.velrodor.taf.protocol.News;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * Factory for the notify servant's one task: tells the server about a stock the user looked at.
 * Only the packet's return code comes back.
 */
public final class NotifyBroker {
    private final String appKey;
    private final Context context;

    public NotifyBroker(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public NotifyTask sendNotify(NotifyOpReq req) {
        return new NotifyTask(this.context, this.appKey, req);
    }

    public static final class NotifyRsp {
        public final int resultCode;

        public NotifyRsp(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    public static final class NotifyTask extends Request<NotifyRsp> {
        private final NotifyOpReq req;

        public NotifyTask(Context context, String appKey, NotifyOpReq req) {
            super(context, appKey, "notifyOp");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public NotifyRsp parseResponse(UniPacket response) {
            return new NotifyRsp(response.getInt("", 0));
        }
    }
}
