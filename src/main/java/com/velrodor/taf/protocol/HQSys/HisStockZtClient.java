/*
 * Wraps the single remote call "getHisStockZtData" in the same pattern as the alarm client: a
 * factory method builds a task bound to the stored context and key, the task writes its
 * HisStockztReq under "stReq", and readResponse pairs the empty-named return code with the
 * HisStockztRsp read from "stRsp".
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.WupTask;

public final class HisStockZtClient {
    private final Context appContext;
    private final String wupKey;

    public static final class HisStockZtResult {
        public final int code;
        public final HisStockztRsp rsp;

        public HisStockZtResult(int code, HisStockztRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class HisStockZtTask extends WupTask<HisStockZtResult> {
        private final HisStockztReq request;

        public HisStockZtTask(Context context, String wupKey, HisStockztReq request) {
            // Literal remote function name; the factory method hisStockZt does not match it.
            super(context, wupKey, "getHisStockZtData");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public HisStockZtResult readResponse(WupPacket wup) {
            // the entry with an empty name holds the call's return code
            return new HisStockZtResult(wup.getInt("", 0), wup.get("stRsp", new HisStockztRsp()));
        }
    }

    public HisStockZtClient(Context context, String wupKey) {
        // Keeping the application context lets the client outlive the component that made it; a
        // null context throws a NullPointerException here.
        this.appContext = context.getApplicationContext();
        this.wupKey = wupKey;
    }

    public HisStockZtTask hisStockZt(HisStockztReq request) {
        // Returns a new task each time, built from this client's context and key.
        return new HisStockZtTask(this.appContext, this.wupKey, request);
    }
}
