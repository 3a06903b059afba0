/*
 * Wraps nine alarm and subscription remote calls as WupTask subclasses that share one context and
 * one key. A caller builds an AlarmWupClient, calls one of its factory methods with a request
 * struct, and gets back a task bound to a fixed remote function name. Each task stores its
 * request, writes it under the name "stReq" in writeParams, and in readResponse builds a small
 * immutable result. That result always holds the return code from the empty-named entry and, for
 * six of the nine calls, also a response struct read from "stRsp". Nothing in this class calls
 * writeParams or readResponse itself; that is left to WupTask or whoever runs the task.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.WupTask;

public final class AlarmWupClient {
    /**
     * Set from context.getApplicationContext() in the constructor, so tasks built later hold the
     * process-wide context rather than a short-lived Activity or Service.
     */
    private final Context appContext;
    /**
     * Passed unchanged into every task; this class never reads, checks or alters it.
     */
    private final String wupKey;

    /**
     * Result of batchDelSub. Only the return code comes back; there is no response struct, and the
     * same holds for SubAlarmExResult and ShutdownAllAlarmButtonResult.
     */
    public static final class BatchDelSubResult {
        public final int code;

        public BatchDelSubResult(int code) {
            this.code = code;
        }
    }

    /**
     * Sends an HBatchDelSubReq to the remote function "batchDelSub". The request is only stored at
     * construction and handed to the packet when writeParams runs, so any change made to the
     * request object before then is what gets sent.
     */
    public static final class BatchDelSubTask extends WupTask<BatchDelSubResult> {
        private final HBatchDelSubReq request;

        public BatchDelSubTask(Context context, String wupKey, HBatchDelSubReq request) {
            // The third argument is the remote function name this task targets. Every task in this
            // file passes a literal here, so renaming a class or factory method does not change
            // what is called on the server.
            super(context, wupKey, "batchDelSub");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            // Every task in this file uses the same parameter name "stReq" for its single request
            // struct, and the result readers likewise all use "stRsp" for the reply.
            wup.put("stReq", this.request);
        }

        @Override
        public BatchDelSubResult readResponse(WupPacket wup) {
            // the entry with an empty name holds the call's return code
            return new BatchDelSubResult(wup.getInt("", 0));
        }
    }

    public static final class UserStockSubResult {
        public final int code;
        /**
         * Never null as built by readResponse, since wup.get is given a freshly made
         * HGetUserStockSubRsp as its second argument.
         */
        public final HGetUserStockSubRsp rsp;

        public UserStockSubResult(int code, HGetUserStockSubRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class UserStockSubTask extends WupTask<UserStockSubResult> {
        private final HGetUserStockSubReq request;

        public UserStockSubTask(Context context, String wupKey, HGetUserStockSubReq request) {
            // The remote name keeps a "get" prefix that the factory method userStockSub drops, so
            // search by this literal when matching server logs.
            super(context, wupKey, "getUserStockSub");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public UserStockSubResult readResponse(WupPacket wup) {
            // The code defaults to 0 when passed to getInt, and the reply struct comes from
            // "stRsp" with a new empty instance supplied as the second argument.
            return new UserStockSubResult(wup.getInt("", 0), wup.get("stRsp", new HGetUserStockSubRsp()));
        }
    }

    public static final class UserSubResult {
        public final int code;
        public final HGetUserSubRsp rsp;

        public UserSubResult(int code, HGetUserSubRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class UserSubTask extends WupTask<UserSubResult> {
        private final HGetUserSubReq request;

        public UserSubTask(Context context, String wupKey, HGetUserSubReq request) {
            // Remote name "getUserSub"; the factory method is userSub.
            super(context, wupKey, "getUserSub");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public UserSubResult readResponse(WupPacket wup) {
            return new UserSubResult(wup.getInt("", 0), wup.get("stRsp", new HGetUserSubRsp()));
        }
    }

    public static final class SubAlarmExResult {
        public final int code;

        public SubAlarmExResult(int code) {
            this.code = code;
        }
    }

    public static final class SubAlarmExTask extends WupTask<SubAlarmExResult> {
        private final HSubAlarmExReq request;

        public SubAlarmExTask(Context context, String wupKey, HSubAlarmExReq request) {
            super(context, wupKey, "subAlarmEx");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public SubAlarmExResult readResponse(WupPacket wup) {
            // Only the code is read; any "stRsp" entry in the reply is ignored.
            return new SubAlarmExResult(wup.getInt("", 0));
        }
    }

    public static final class SetPushAlarmButtonResult {
        public final int code;
        /**
         * The reply type differs from the request type: a tagMsgCenterSet goes out and a
         * tagMsgTotalButtonState comes back.
         */
        public final tagMsgTotalButtonState rsp;

        public SetPushAlarmButtonResult(int code, tagMsgTotalButtonState rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class SetPushAlarmButtonTask extends WupTask<SetPushAlarmButtonResult> {
        private final tagMsgCenterSet request;

        public SetPushAlarmButtonTask(Context context, String wupKey, tagMsgCenterSet request) {
            // The request's map of integer keys to short values is sent as one struct under
            // "stReq".
            super(context, wupKey, "setPushAlarmButton");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public SetPushAlarmButtonResult readResponse(WupPacket wup) {
            return new SetPushAlarmButtonResult(wup.getInt("", 0), wup.get("stRsp", new tagMsgTotalButtonState()));
        }
    }

    public static final class PushAlarmButtonResult {
        public final int code;
        /**
         * Holds a tagMsgCenterInfoRsp, whose map carries one tagAlarmInfo per integer key plus a
         * short total.
         */
        public final tagMsgCenterInfoRsp rsp;

        public PushAlarmButtonResult(int code, tagMsgCenterInfoRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class PushAlarmButtonTask extends WupTask<PushAlarmButtonResult> {
        private final tagMsgCenterInfoReq request;

        public PushAlarmButtonTask(Context context, String wupKey, tagMsgCenterInfoReq request) {
            // Remote name is "getPushAlarmButton" even though the factory method is
            // pushAlarmButton; the paired write call is "setPushAlarmButton".
            super(context, wupKey, "getPushAlarmButton");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public PushAlarmButtonResult readResponse(WupPacket wup) {
            return new PushAlarmButtonResult(wup.getInt("", 0), wup.get("stRsp", new tagMsgCenterInfoRsp()));
        }
    }

    public static final class ShutdownAllAlarmButtonResult {
        public final int code;

        public ShutdownAllAlarmButtonResult(int code) {
            this.code = code;
        }
    }

    public static final class ShutdownAllAlarmButtonTask extends WupTask<ShutdownAllAlarmButtonResult> {
        /**
         * Takes a tagShutdownButton, which carries an array of group ids rather than a single
         * group id like the other message-center requests.
         */
        private final tagShutdownButton request;

        public ShutdownAllAlarmButtonTask(Context context, String wupKey, tagShutdownButton request) {
            super(context, wupKey, "shutdownAllAlarmButton");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public ShutdownAllAlarmButtonResult readResponse(WupPacket wup) {
            // Code only; as with batchDelSub, a caller must inspect code to learn whether the call
            // took effect.
            return new ShutdownAllAlarmButtonResult(wup.getInt("", 0));
        }
    }

    public static final class AnomalyStockResult {
        public final int code;
        public final HAnomalyStockRsp rsp;

        public AnomalyStockResult(int code, HAnomalyStockRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class AnomalyStockTask extends WupTask<AnomalyStockResult> {
        private final HAnomalyStockReq request;

        public AnomalyStockTask(Context context, String wupKey, HAnomalyStockReq request) {
            // Remote name "getAnomalyStock"; the factory method is anomalyStock.
            super(context, wupKey, "getAnomalyStock");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public AnomalyStockResult readResponse(WupPacket wup) {
            return new AnomalyStockResult(wup.getInt("", 0), wup.get("stRsp", new HAnomalyStockRsp()));
        }
    }

    public static final class AlarmMsgFreqResult {
        public final int code;
        public final HAlarmMsgFreqRsp rsp;

        public AlarmMsgFreqResult(int code, HAlarmMsgFreqRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class AlarmMsgFreqTask extends WupTask<AlarmMsgFreqResult> {
        private final HAlarmMsgFreqReq request;

        public AlarmMsgFreqTask(Context context, String wupKey, HAlarmMsgFreqReq request) {
            // Remote name "userAlarmMsgFreq", which the factory method keeps as is while the class
            // name drops the "user" prefix.
            super(context, wupKey, "userAlarmMsgFreq");
            this.request = request;
        }

        @Override
        public void writeParams(WupPacket wup) {
            wup.put("stReq", this.request);
        }

        @Override
        public AlarmMsgFreqResult readResponse(WupPacket wup) {
            return new AlarmMsgFreqResult(wup.getInt("", 0), wup.get("stRsp", new HAlarmMsgFreqRsp()));
        }
    }

    public AlarmWupClient(Context context, String wupKey) {
        // Calling getApplicationContext() here means a null context fails at construction with a
        // NullPointerException, before any task exists.
        this.appContext = context.getApplicationContext();
        this.wupKey = wupKey;
    }

    /**
     * Each factory method makes a fresh task from this client's context, key and the given
     * request; the client keeps no reference to it, so tasks do not share any state through the
     * client.
     */
    public BatchDelSubTask batchDelSub(HBatchDelSubReq request) {
        return new BatchDelSubTask(this.appContext, this.wupKey, request);
    }

    public UserStockSubTask userStockSub(HGetUserStockSubReq request) {
        return new UserStockSubTask(this.appContext, this.wupKey, request);
    }

    public UserSubTask userSub(HGetUserSubReq request) {
        return new UserSubTask(this.appContext, this.wupKey, request);
    }

    public SubAlarmExTask subAlarmEx(HSubAlarmExReq request) {
        return new SubAlarmExTask(this.appContext, this.wupKey, request);
    }

    public SetPushAlarmButtonTask setPushAlarmButton(tagMsgCenterSet request) {
        return new SetPushAlarmButtonTask(this.appContext, this.wupKey, request);
    }

    public PushAlarmButtonTask pushAlarmButton(tagMsgCenterInfoReq request) {
        return new PushAlarmButtonTask(this.appContext, this.wupKey, request);
    }

    public ShutdownAllAlarmButtonTask shutdownAllAlarmButton(tagShutdownButton request) {
        return new ShutdownAllAlarmButtonTask(this.appContext, this.wupKey, request);
    }

    public AnomalyStockTask anomalyStock(HAnomalyStockReq request) {
        return new AnomalyStockTask(this.appContext, this.wupKey, request);
    }

    /**
     * The only factory method whose name matches its remote function name exactly.
     */
    public AlarmMsgFreqTask userAlarmMsgFreq(HAlarmMsgFreqReq request) {
        return new AlarmMsgFreqTask(this.appContext, this.wupKey, request);
    }
}
