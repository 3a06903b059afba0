/*
 * Builds request tasks for two remote operations, getUserMsg and getUserStockMsg, from one
 * application context and name fixed at construction. Each fetch method wraps its request struct
 * in a task that writes it under stReq. On reply, the task reads a return code and an stRsp struct
 * into a result holder. Both tasks decode stRsp as HGetUserMsgRsp, so the two result classes carry
 * the same response type.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class UserMsgClient {
    private final Context context;
    private final String name;

    public static final class UserMsgTask extends Request<UserMsgResult> {
        private final HGetUserMsgReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public UserMsgResult parseResponse(UniPacket packet) {
            return new UserMsgResult(packet.getInt("", 0), packet.get("stRsp", new HGetUserMsgRsp()));
        }

        public UserMsgTask(Context context, String name, HGetUserMsgReq request) {
            super(context, name, "getUserMsg");
            this.request = request;
        }
    }

    public static final class UserMsgResult {
        public final int returnCode;
        public final HGetUserMsgRsp response;

        public UserMsgResult(int returnCode, HGetUserMsgRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class UserStockMsgTask extends Request<UserStockMsgResult> {
        private final HGetUserStockMsgReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public UserStockMsgResult parseResponse(UniPacket packet) {
            // The response prototype here is HGetUserMsgRsp, the same type getUserMsg uses, so
            // code handling either result reads the same fields.
            return new UserStockMsgResult(packet.getInt("", 0), packet.get("stRsp", new HGetUserMsgRsp()));
        }

        public UserStockMsgTask(Context context, String name, HGetUserStockMsgReq request) {
            super(context, name, "getUserStockMsg");
            this.request = request;
        }
    }

    public static final class UserStockMsgResult {
        public final int returnCode;
        public final HGetUserMsgRsp response;

        public UserStockMsgResult(int returnCode, HGetUserMsgRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public UserMsgClient(Context context, String name) {
        // Keeping only the application context lets tasks built later outlive the caller's
        // Activity or Service without holding on to it.
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public UserMsgTask fetchUserMsg(HGetUserMsgReq hGetUserMsgReq) {
        return new UserMsgTask(this.context, this.name, hGetUserMsgReq);
    }

    /**
     * Like fetchUserMsg, this method itself only constructs the task and returns it.
     */
    public UserStockMsgTask fetchUserStockMsg(HGetUserStockMsgReq hGetUserStockMsgReq) {
        return new UserStockMsgTask(this.context, this.name, hGetUserStockMsgReq);
    }
}
