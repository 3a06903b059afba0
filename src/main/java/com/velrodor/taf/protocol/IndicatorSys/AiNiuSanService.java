/*
 * Bundles five calls of one remote service as typed task classes, each paired with an immutable
 * result class, and a factory that builds the tasks. The factory holds an application context and
 * an app key and passes both, with a fixed call name, to every task it creates. A task holds one
 * request struct, writes it under "stReq" in putParams, and in parseResponse builds its result
 * from an integer return code and the struct read back under "stRsp". Callers fill a request
 * struct, get a task from the matching factory method, and read retCode and rsp from the result.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import taf.Request;

public final class AiNiuSanService {

    /**
     * Task for the "aiNiuSanStockListRank" call; the request is fixed at construction, so one task
     * instance carries exactly one request.
     */
    public final static class AiNiuSanStockListRankTask extends Request<AiNiuSanStockListRankResult> {

        private final AINiuSanStockListRankReq request;

        public AiNiuSanStockListRankTask(Context context, String appKey, AINiuSanStockListRankReq request) {
            // The context, app key and call name go to the Request base constructor; the call name
            // is the only thing that tells the five tasks in this class apart besides their struct
            // types.
            super(context, appKey, "aiNiuSanStockListRank");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            // Every task in this class writes its request under the same key "stReq", so only the
            // struct type and call name differ between them.
            encoder.put("stReq", request);
        }

        @Override
        public AiNiuSanStockListRankResult parseResponse(UniPacket decoder) {
            // retCode is read with 0 as its fallback, and the new empty AINiuSanStockListRankRsp
            // handed to get serves as the type to decode into and as the default value.
            return new AiNiuSanStockListRankResult(decoder.getInt("", 0), decoder.get("stRsp", new AINiuSanStockListRankRsp()));
        }
    }

    /**
     * Read-only holder for one response; both fields are final and set once in the constructor.
     */
    public final static class AiNiuSanStockListRankResult {

        public final int retCode;
        public final AINiuSanStockListRankRsp rsp;

        public AiNiuSanStockListRankResult(int retCode, AINiuSanStockListRankRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Same shape as the stock-list task, but bound to "getAINiuSanRadarChart" and decoding an
     * AINiuSanRadarChartRsp.
     */
    public final static class AiNiuSanRadarChartTask extends Request<AiNiuSanRadarChartResult> {

        private final AINiuSanRadarChartReq request;

        public AiNiuSanRadarChartTask(Context context, String appKey, AINiuSanRadarChartReq request) {
            super(context, appKey, "getAINiuSanRadarChart");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public AiNiuSanRadarChartResult parseResponse(UniPacket decoder) {
            return new AiNiuSanRadarChartResult(decoder.getInt("", 0), decoder.get("stRsp", new AINiuSanRadarChartRsp()));
        }
    }

    public final static class AiNiuSanRadarChartResult {

        public final int retCode;
        public final AINiuSanRadarChartRsp rsp;

        public AiNiuSanRadarChartResult(int retCode, AINiuSanRadarChartRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Same shape as the other tasks here, bound to "getAINiuSanReportPeriod" with its own request
     * and response structs.
     */
    public final static class AiNiuSanReportPeriodTask extends Request<AiNiuSanReportPeriodResult> {

        private final AINiuSanReportPeriodReq request;

        public AiNiuSanReportPeriodTask(Context context, String appKey, AINiuSanReportPeriodReq request) {
            super(context, appKey, "getAINiuSanReportPeriod");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public AiNiuSanReportPeriodResult parseResponse(UniPacket decoder) {
            return new AiNiuSanReportPeriodResult(decoder.getInt("", 0), decoder.get("stRsp", new AINiuSanReportPeriodRsp()));
        }
    }

    public final static class AiNiuSanReportPeriodResult {

        public final int retCode;
        public final AINiuSanReportPeriodRsp rsp;

        public AiNiuSanReportPeriodResult(int retCode, AINiuSanReportPeriodRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "getNiuSanSummaryList"; it follows the same encode and decode steps as the tasks
     * above.
     */
    public final static class NiuSanSummaryListTask extends Request<NiuSanSummaryListResult> {

        private final NiuSanSummaryListReq request;

        public NiuSanSummaryListTask(Context context, String appKey, NiuSanSummaryListReq request) {
            super(context, appKey, "getNiuSanSummaryList");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public NiuSanSummaryListResult parseResponse(UniPacket decoder) {
            return new NiuSanSummaryListResult(decoder.getInt("", 0), decoder.get("stRsp", new NiuSanSummaryListRsp()));
        }
    }

    public final static class NiuSanSummaryListResult {

        public final int retCode;
        public final NiuSanSummaryListRsp rsp;

        public NiuSanSummaryListResult(int retCode, NiuSanSummaryListRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "stock2NiuSan"; the request and response types are Stock2NiuSanReq and
     * Stock2NiuSanRsp.
     */
    public final static class Stock2NiuSanTask extends Request<Stock2NiuSanResult> {

        private final Stock2NiuSanReq request;

        public Stock2NiuSanTask(Context context, String appKey, Stock2NiuSanReq request) {
            super(context, appKey, "stock2NiuSan");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public Stock2NiuSanResult parseResponse(UniPacket decoder) {
            return new Stock2NiuSanResult(decoder.getInt("", 0), decoder.get("stRsp", new Stock2NiuSanRsp()));
        }
    }

    public final static class Stock2NiuSanResult {

        public final int retCode;
        public final Stock2NiuSanRsp rsp;

        public Stock2NiuSanResult(int retCode, Stock2NiuSanRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Shared by every task this factory builds, so all of them run against the same context and
     * key.
     */
    private final Context appContext;
    private final String appKey;

    public AiNiuSanService(Context context, String appKey) {
        // Storing the application context instead of the one passed in keeps tasks from holding on
        // to an Activity or other short-lived context.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each call returns a new task built from the shared context and key, so one service instance
     * can serve any number of requests.
     */
    public AiNiuSanStockListRankTask stockListRank(AINiuSanStockListRankReq request) {
        return new AiNiuSanStockListRankTask(appContext, appKey, request);
    }

    public AiNiuSanRadarChartTask radarChart(AINiuSanRadarChartReq request) {
        return new AiNiuSanRadarChartTask(appContext, appKey, request);
    }

    public AiNiuSanReportPeriodTask reportPeriod(AINiuSanReportPeriodReq request) {
        return new AiNiuSanReportPeriodTask(appContext, appKey, request);
    }

    public NiuSanSummaryListTask summaryList(NiuSanSummaryListReq request) {
        return new NiuSanSummaryListTask(appContext, appKey, request);
    }

    public Stock2NiuSanTask stock2NiuSan(Stock2NiuSanReq request) {
        return new Stock2NiuSanTask(appContext, appKey, request);
    }
}
