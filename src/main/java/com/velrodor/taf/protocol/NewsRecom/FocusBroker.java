/*
 * Sends a UserAddFocusReq to the servant function "userAddFocus" and hands back the reply's int
 * code wrapped in a FocusResult. The broker holds the context and app key. Each addFocus call
 * builds a new FocusTask, whose fillRequest stores the request under the key "req" and whose
 * parseResponse reads the unnamed int with 0 as its default.
 */
package com.velrodor.taf.protocol.NewsRecom;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * Factory for the focus servant's one task: adds or removes the user's focus items. Only the
 * packet's return code comes back.
 */
public final class FocusBroker {
    private final String appKey;
    private final Context context;

    public FocusBroker(Context context, String appKey) {
        // Keeps the application context, so a long-lived broker does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public FocusTask addFocus(UserAddFocusReq req) {
        return new FocusTask(this.context, this.appKey, req);
    }

    public static final class FocusResult {
        public final int resultCode;

        public FocusResult(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    public static final class FocusTask extends Request<FocusResult> {
        private final UserAddFocusReq req;

        public FocusTask(Context context, String appKey, UserAddFocusReq req) {
            super(context, appKey, "userAddFocus");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public FocusResult parseResponse(UniPacket response) {
            return new FocusResult(response.getInt("", 0));
        }
    }
}
