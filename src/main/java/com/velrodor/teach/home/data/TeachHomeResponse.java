/*
 * Sends four requests to the STJ servant and hands each answer to a Callback as a
 * TeachHomeResponse holding one result array. Each request method builds an anonymous Call that
 * names the servant function; for paged requests it also gives a request struct, which
 * encodeRequest puts under stReq. decodeResponse reads the return code and the named value from
 * the reply packet. send enqueues the Call and turns a failed or empty response into an
 * unsuccessful object, so the callback always receives a non-null response whose arrays may be
 * null.
 */
package com.velrodor.teach.home.data;

import android.content.Context;

import com.velrodor.taf.protocol.STJ.AppIndexFixedData;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.taf.protocol.STJ.GetAppIndexFlowDataReq;
import com.velrodor.taf.protocol.STJ.GetVideoListReq;
import com.velrodor.taf.protocol.STJ.GetVideoListRsp;
import com.velrodor.taf.protocol.STJ.VideoInfo;
import com.velrodor.taf.wup.WupPacket;

import tafclient.Request;
import tafclient.Response;
import tafclient.ResponseCallback;

/**
 * The teach home data of the STJ servant: the index video (course and stock pool), the fixed
 * sections, a page of the flow and a page of the video list. The answer goes to the callback on
 * the main thread.
 */
public class TeachHomeResponse {
    private static final String SERVANT = "stj_app";

    public interface Callback {
        void onResponse(TeachHomeResponse resp);
    }

    /**
     * Each response sets only the one array that its request decodes; the other three stay null.
     */
    private final boolean successful;
    private AppIndexVideoInfo[] indexVideoInfos;
    private AppIndexFixedData[] fixedData;
    private AppIndexFlowData[] flowData;
    private VideoInfo[] videoList;

    private TeachHomeResponse(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public AppIndexVideoInfo[] getIndexVideoInfos() {
        return indexVideoInfos;
    }

    public AppIndexFixedData[] getFixedData() {
        return fixedData;
    }

    public AppIndexFlowData[] getFlowData() {
        return flowData;
    }

    public VideoInfo[] getVideoList() {
        return videoList;
    }

    public static void requestIndexVideo(Context context, Callback callback) {
        send(new Call(context, "getAppIndexVideoInfo", null) {
            @Override
            public TeachHomeResponse decodeResponse(WupPacket in) {
                // The int under the empty key is read as the return code, with -1 when it is
                // missing, so only an explicit 0 counts as success.
                TeachHomeResponse resp = new TeachHomeResponse(in.getInt("", -1) == 0);
                resp.indexVideoInfos = in.get("vVideoInfo", new AppIndexVideoInfo[]{new AppIndexVideoInfo()});
                return resp;
            }
        }, callback);
    }

    public static void requestFixedData(Context context, Callback callback) {
        send(new Call(context, "getAppIndexFixedData", null) {
            @Override
            public TeachHomeResponse decodeResponse(WupPacket in) {
                TeachHomeResponse resp = new TeachHomeResponse(in.getInt("", -1) == 0);
                resp.fixedData = in.get("vFixedData", new AppIndexFixedData[]{new AppIndexFixedData()});
                return resp;
            }
        }, callback);
    }

    public static void requestFlowData(Context context, int start, int count, Callback callback) {
        send(new Call(context, "getAppIndexFlowData", new GetAppIndexFlowDataReq(start, count)) {
            @Override
            public TeachHomeResponse decodeResponse(WupPacket in) {
                TeachHomeResponse resp = new TeachHomeResponse(in.getInt("", -1) == 0);
                resp.flowData = in.get("vFlowData", new AppIndexFlowData[]{new AppIndexFlowData()});
                return resp;
            }
        }, callback);
    }

    /** The reviewed (status 1) on-demand videos (type 0). */
    public static void requestVideoList(Context context, int start, int count, Callback callback) {
        // start and count select the page of the list.
        send(new Call(context, "getVideoList", new GetVideoListReq(0, 1, start, count)) {
            @Override
            public TeachHomeResponse decodeResponse(WupPacket in) {
                GetVideoListRsp rsp = in.get("stRsp", new GetVideoListRsp());
                // Success needs both the packet's return code and the response's iErrCode to be 0.
                TeachHomeResponse resp = new TeachHomeResponse(in.getInt("", -1) == 0 && rsp.iErrCode == 0);
                resp.videoList = rsp.vVideoInfo;
                return resp;
            }
        }, callback);
    }

    private static void send(Call call, final Callback callback) {
        call.enqueue(new ResponseCallback<TeachHomeResponse>() {
            @Override
            public void onResponse(Request<TeachHomeResponse> request, Response<TeachHomeResponse> response) {
                // A failed transport or a null decoded value becomes new TeachHomeResponse(false),
                // so callers test isSuccessful and still find null arrays.
                callback.onResponse(response.isSuccessful() && response.data != null ? response.data : new TeachHomeResponse(false));
            }
        });
    }

    private abstract static class Call extends Request<TeachHomeResponse> {
        private final Object req;

        Call(Context context, String funcName, Object req) {
            super(context, SERVANT, funcName);
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            // The index video and fixed data requests pass null and send no stReq; only the paged
            // requests carry one.
            if (req != null) {
                out.put("stReq", req);
            }
        }
    }
}
