/*
 * Turns a CheckUpgradeReq into a CheckUpgradeRequest bound to this client's context and servant
 * name. The request puts the body into the packet under "stReq" and decodes the reply into a code
 * and a CheckUpgradeRsp. The shape matches QuantProxy, but the keys differ.
 */
package com.velrodor.taf.protocol.upgrade;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * Builds the upgrade servant's requests (checkUpgrade); every request gets this client's application
 * context and servant name.
 */
public final class UpgradeClient {
    private final Context context;
    private final String servantName;

    public UpgradeClient(Context context, String servantName) {
        // Only the application context is kept, so the client does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        this.servantName = servantName;
    }

    public CheckUpgradeRequest checkUpgrade(CheckUpgradeReq req) {
        return new CheckUpgradeRequest(context, servantName, req);
    }

    /** The server's return code (read under the empty key) and the decoded "stRsp" body. */
    public static final class CheckUpgradeResponse {
        public final int code;
        public final CheckUpgradeRsp rsp;

        public CheckUpgradeResponse(int code, CheckUpgradeRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class CheckUpgradeRequest extends tafclient.Request<CheckUpgradeResponse> {
        private final CheckUpgradeReq req;

        public CheckUpgradeRequest(Context context, String servantName, CheckUpgradeReq req) {
            // "checkUpgrade" is passed to the base class together with the context and servant
            // name.
            super(context, servantName, "checkUpgrade");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public CheckUpgradeResponse decodeResponse(WupPacket decoder) {
            // The fresh CheckUpgradeRsp tells the packet which struct to decode "stRsp" into, and
            // 0 is passed alongside the empty key for the code.
            return new CheckUpgradeResponse(decoder.getInt("", 0), decoder.get("stRsp", new CheckUpgradeRsp()));
        }
    }
}
