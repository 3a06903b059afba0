/*
 * Builds one task object per remote call of a column and message service, each bound to the
 * application context and key held by the factory. Each task names its remote function in the
 * Request constructor. Its encode puts the request struct under the key stReq. Its decode reads an
 * int return code and a response struct under stRsp into a small final result holder. The factory
 * methods only construct tasks; running them, and so calling encode and decode, is left to Request
 * and its callers.
 */
package com.velrodor.taf.protocol.Push;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

public final class ColumnRequestFactory {
    private final Context appContext;
    private final String appKey;

    public ColumnRequestFactory(Context context, String appKey) {
        // Keeping the application context rather than the one passed in means a long-lived factory
        // does not hold on to an Activity or other short-lived context; a null context throws
        // here.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each call returns a new task, and the request struct is stored by reference, so changes to
     * req before the task runs are seen by encode.
     */
    public GetColumnTask getColumn(GetColumnReq req) {
        return new GetColumnTask(appContext, appKey, req);
    }

    public GetColumnsByDVIdTask getColumnsByDVId(GetColumnsDaVReq req) {
        return new GetColumnsByDVIdTask(appContext, appKey, req);
    }

    public GetMsgsTask getMsgs(GetMsgsReq req) {
        return new GetMsgsTask(appContext, appKey, req);
    }

    public GetUnreadMsgTask getUnreadMsgNum(GetUnreadMsgReq req) {
        return new GetUnreadMsgTask(appContext, appKey, req);
    }

    public ReportReadMsgTask reportReadMsg(ReportReadMsgReq req) {
        return new ReportReadMsgTask(appContext, appKey, req);
    }

    /**
     * Pairs the return code with the decoded response; both fields are final and set only in this
     * constructor.
     */
    public static final class GetColumnResult {
        public final int ret;
        public final GetColumnRsp rsp;

        public GetColumnResult(int ret, GetColumnRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetColumnTask extends Request<GetColumnResult> {
        private final GetColumnReq req;

        public GetColumnTask(Context context, String appKey, GetColumnReq req) {
            // The third argument is the remote function name; apart from it and the request and
            // response types, every task in this class is built the same way.
            super(context, appKey, "getColumnByTypeId");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            // Every task in this class writes its request under the same key, stReq.
            stream.put("stReq", this.req);
        }

        @Override
        public GetColumnResult decode(WupStream stream) {
            // The return code is read from the entry with the empty key, with 0 passed as the
            // default.
            int ret = stream.getInt("", 0);
            // A new GetColumnRsp is passed as the default for each decode, so results never share
            // a response instance.
            GetColumnRsp rsp = stream.get("stRsp", new GetColumnRsp());
            return new GetColumnResult(ret, rsp);
        }
    }

    public static final class GetColumnsByDVIdResult {
        public final int ret;
        public final GetColumnsOemNewRsp rsp;

        public GetColumnsByDVIdResult(int ret, GetColumnsOemNewRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetColumnsByDVIdTask extends Request<GetColumnsByDVIdResult> {
        private final GetColumnsDaVReq req;

        public GetColumnsByDVIdTask(Context context, String appKey, GetColumnsDaVReq req) {
            // Sent as getColumnsByDVId; it takes a GetColumnsDaVReq and decodes a
            // GetColumnsOemNewRsp.
            super(context, appKey, "getColumnsByDVId");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public GetColumnsByDVIdResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            GetColumnsOemNewRsp rsp = stream.get("stRsp", new GetColumnsOemNewRsp());
            return new GetColumnsByDVIdResult(ret, rsp);
        }
    }

    public static final class GetMsgsResult {
        public final int ret;
        public final GetMsgsRsp rsp;

        public GetMsgsResult(int ret, GetMsgsRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetMsgsTask extends Request<GetMsgsResult> {
        private final GetMsgsReq req;

        public GetMsgsTask(Context context, String appKey, GetMsgsReq req) {
            // Sent as getMsgs, with GetMsgsReq in and GetMsgsRsp out.
            super(context, appKey, "getMsgs");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public GetMsgsResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            GetMsgsRsp rsp = stream.get("stRsp", new GetMsgsRsp());
            return new GetMsgsResult(ret, rsp);
        }
    }

    public static final class GetUnreadMsgResult {
        public final int ret;
        public final GetUnreadMsgRsp rsp;

        public GetUnreadMsgResult(int ret, GetUnreadMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetUnreadMsgTask extends Request<GetUnreadMsgResult> {
        private final GetUnreadMsgReq req;

        public GetUnreadMsgTask(Context context, String appKey, GetUnreadMsgReq req) {
            // The task is named GetUnreadMsgTask, but the remote function name it sends is
            // getUnreadMsgNum.
            super(context, appKey, "getUnreadMsgNum");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public GetUnreadMsgResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            GetUnreadMsgRsp rsp = stream.get("stRsp", new GetUnreadMsgRsp());
            return new GetUnreadMsgResult(ret, rsp);
        }
    }

    public static final class ReportReadMsgResult {
        public final int ret;
        public final ReportReadMsgRsp rsp;

        public ReportReadMsgResult(int ret, ReportReadMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class ReportReadMsgTask extends Request<ReportReadMsgResult> {
        private final ReportReadMsgReq req;

        public ReportReadMsgTask(Context context, String appKey, ReportReadMsgReq req) {
            // Sent as reportReadMsg, with ReportReadMsgReq in and ReportReadMsgRsp out.
            super(context, appKey, "reportReadMsg");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public ReportReadMsgResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            ReportReadMsgRsp rsp = stream.get("stRsp", new ReportReadMsgRsp());
            return new ReportReadMsgResult(ret, rsp);
        }
    }
}
