/*
 * Builds typed request objects for one family of calls sent as WupPacket payloads, and turns each
 * reply into a small result holder. The outer factory stores one application context and one tag,
 * and each of its 22 newX methods hands both, plus the caller's request body, to the matching
 * nested Request subclass. Each subclass passes its own operation string to the Request base and
 * writes its body into the packet under the key "stReq". It then reads the reply back as an
 * integer code and a response object stored under "stRsp". The nested result classes only pair
 * that code with that response, and callers read both public fields directly.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;
import com.velrodor.taf.wup.WupPacket;
import request.Request;

/**
 * HQExtend 的协议请求的创建类
 */
public final class HQExtendRequestFactory {
    /**
     * Holds the application-level context taken from whatever context the constructor receives, so
     * every request built here shares one long-lived context rather than the caller's.
     */
    private final Context appContext;
    /**
     * Passed unchanged to every request this factory creates; the factory itself never reads or
     * changes it.
     */
    private final String tag;

    public HQExtendRequestFactory(Context appContext, String tag) {
        // getApplicationContext keeps the factory from holding an Activity or other short-lived
        // context for as long as the factory lives. A null appContext throws NullPointerException
        // here, before any request can be built.
        this.appContext = appContext.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Each factory method builds a new request on every call and keeps no reference to it. Two
     * calls with the same body therefore give two independent request objects that share only the
     * body, the context and the tag.
     */
    public DzPoolRequest newDzPoolRequest(HDZPoolReq req) {
        return new DzPoolRequest(appContext, tag, req);
    }

    /**
     * The body is stored by reference, not copied. Edits the caller makes to req after this call
     * are still present when the request's writeTo puts it into the packet.
     */
    public CwReportDataRequest newCwReportDataRequest(HCWReportDataReq req) {
        return new CwReportDataRequest(appContext, tag, req);
    }

    /**
     * The request built here passes "getCWReportPeriod" to Request as its operation string, which
     * is longer than the method name suggests.
     */
    public CwPeriodRequest newCwPeriodRequest(HCWPeriodReq req) {
        return new CwPeriodRequest(appContext, tag, req);
    }

    // 获取服务器时间
    public CurTimeRequest newCurTimeRequest(HCurTimeReq req) {
        return new CurTimeRequest(appContext, tag, req);
    }

    /**
     * Takes an HHisPeriodDataReq. The request built here passes "getHisPeriodData" as its
     * operation string and decodes its reply into HHisPeriodDataRsp.
     */
    public HisPeriodDataRequest newHisPeriodDataRequest(HHisPeriodDataReq req) {
        return new HisPeriodDataRequest(appContext, tag, req);
    }

    public IndexDataRequest newIndexDataRequest(HIndexDataReq req) {
        return new IndexDataRequest(appContext, tag, req);
    }

    /**
     * Differs from newIndexTcRequest below in body type (HIndexTC2StockReq instead of
     * HIndexTCReq), operation string ("getIndexTC2Stock" instead of "getIndexTC") and response
     * type.
     */
    public IndexTc2StockRequest newIndexTc2StockRequest(HIndexTC2StockReq req) {
        return new IndexTc2StockRequest(appContext, tag, req);
    }

    // 获取指数对应的题材
    public IndexTcRequest newIndexTcRequest(HIndexTCReq req) {
        return new IndexTcRequest(appContext, tag, req);
    }

    public LbStockRequest newLbStockRequest(HLBStockReq req) {
        return new LbStockRequest(appContext, tag, req);
    }

    /**
     * Takes an HPoolStatReq and builds a request that passes "getPoolStat" to Request.
     */
    public PoolStatRequest newPoolStatRequest(HPoolStatReq req) {
        return new PoolStatRequest(appContext, tag, req);
    }

    public Stock2TsInfoRequest newStock2TsInfoRequest(HStock2TSInfoReq req) {
        return new Stock2TsInfoRequest(appContext, tag, req);
    }

    /**
     * Differs from newStock2TsInfoRequest above in body type, operation string ("getStock2TSPath")
     * and response type (HStock2TSPathRsp).
     */
    public Stock2TsPathRequest newStock2TsPathRequest(HStock2TSPathReq req) {
        return new Stock2TsPathRequest(appContext, tag, req);
    }

    // 获取题材强势榜
    public TcStrongStockRequest newTcStrongStockRequest(HTCStrongStockReq req) {
        return new TcStrongStockRequest(appContext, tag, req);
    }

    // 获取个股的题材树
    public TcTreeRequest newTcTreeRequest(HTCTreeReq req) {
        return new TcTreeRequest(appContext, tag, req);
    }

    public TsCycleRequest newTsCycleRequest(HTSCycleReq req) {
        return new TsCycleRequest(appContext, tag, req);
    }

    /**
     * Takes an HTSRankInfoReq and builds a request that passes "getTSRankInfo" to Request.
     */
    public TsRankInfoRequest newTsRankInfoRequest(HTSRankInfoReq req) {
        return new TsRankInfoRequest(appContext, tag, req);
    }

    public TsRecommendRequest newTsRecommendRequest(HTSRecommendReq req) {
        return new TsRecommendRequest(appContext, tag, req);
    }

    // k线叠加接口
    public KlineAddTcRequest newKlineAddTcRequest(HKlineAddTCReq req) {
        return new KlineAddTcRequest(appContext, tag, req);
    }

    /**
     * The request built here decodes its reply into HStockExtRsp, the same response type that the
     * request from newStockExtRequest uses, not a type specific to the detail call.
     */
    public StockExtDetailRequest newStockExtDetailRequest(HStockExtDetailReq req) {
        return new StockExtDetailRequest(appContext, tag, req);
    }

    public StockExtRankRequest newStockExtRankRequest(HStockExtRankReq req) {
        // Its request uses HStockExtRankRsp, so rank replies are not read into the HStockExtRsp
        // shape that the other two stockExt requests use.
        return new StockExtRankRequest(appContext, tag, req);
    }

    public StockExtRequest newStockExtRequest(HStockExtReq req) {
        return new StockExtRequest(appContext, tag, req);
    }
    // 赢效应
    public WinEffectRequest newWinEffectRequest(HWinEffectReq req) {
        return new WinEffectRequest(appContext, tag, req);
    }

    /**
     * Sends an HStockExtReq with the operation string "stockExt". The reply's rsp field is an
     * HStockExtRsp.
     */
    public static final class StockExtRequest extends Request<StockExtResult> {
        /**
         * Final, so each request carries exactly the body it was built with. Only writeTo reads
         * it.
         */
        private final HStockExtReq req;

        public StockExtRequest(Context context, String tag, HStockExtReq req) {
            // The third argument is the operation string. Besides the body and response types, it
            // is the only thing that differs between the request classes here, and no two of them
            // pass the same string.
            super(context, tag, "stockExt");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            // "stReq" is the single key every request class here writes its body under. Renaming
            // it in one class would make that class differ from all the others.
            os.put("stReq", req);
        }

        @Override
        public StockExtResult readFrom(WupPacket is) {
            // The integer read first becomes code and the object under "stRsp" becomes rsp. A new
            // HStockExtRsp is built on each call and passed with the key, so no two calls share
            // one response object.
            return new StockExtResult(is.getInt("", 0), is.get("stRsp", new HStockExtRsp()));
        }
    }

    /**
     * Same shape as StockExtRequest, but it uses the operation string "stockExtRank" and reads its
     * reply into HStockExtRankRsp.
     */
    public static final class StockExtRankRequest extends Request<StockExtRankResult> {
        private final HStockExtRankReq req;

        public StockExtRankRequest(Context context, String tag, HStockExtRankReq req) {
            super(context, tag, "stockExtRank");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public StockExtRankResult readFrom(WupPacket is) {
            // The response class named here must match the rsp type of StockExtRankResult, or this
            // line will not compile.
            return new StockExtRankResult(is.getInt("", 0), is.get("stRsp", new HStockExtRankRsp()));
        }
    }

    /**
     * Sends an HTSCycleReq under "getTSCycle" and wraps an HTSCycleRsp in a TsCycleResult.
     */
    public static final class TsCycleRequest extends Request<TsCycleResult> {
        private final HTSCycleReq req;

        public TsCycleRequest(Context context, String tag, HTSCycleReq req) {
            super(context, tag, "getTSCycle");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public TsCycleResult readFrom(WupPacket is) {
            return new TsCycleResult(is.getInt("", 0), is.get("stRsp", new HTSCycleRsp()));
        }
    }

    /**
     * Sends an HLBStockReq under "getLBStock"; the reply is read into HLBStockRsp.
     */
    public static final class LbStockRequest extends Request<LbStockResult> {
        private final HLBStockReq req;

        public LbStockRequest(Context context, String tag, HLBStockReq req) {
            super(context, tag, "getLBStock");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public LbStockResult readFrom(WupPacket is) {
            return new LbStockResult(is.getInt("", 0), is.get("stRsp", new HLBStockRsp()));
        }
    }

    /**
     * Sends an HPoolStatReq under "getPoolStat"; the reply is read into HPoolStatRsp.
     */
    public static final class PoolStatRequest extends Request<PoolStatResult> {
        private final HPoolStatReq req;

        public PoolStatRequest(Context context, String tag, HPoolStatReq req) {
            super(context, tag, "getPoolStat");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public PoolStatResult readFrom(WupPacket is) {
            return new PoolStatResult(is.getInt("", 0), is.get("stRsp", new HPoolStatRsp()));
        }
    }

    /**
     * 赢效应
     */
    public static final class WinEffectRequest extends Request<WinEffectResult> {
        private final HWinEffectReq req;

        public WinEffectRequest(Context context, String tag, HWinEffectReq req) {
            // This call's operation string, "winEffect", has no "get" prefix, like the dzPool,
            // klineAddTC and stockExt strings, so the strings cannot be derived from a naming
            // rule.
            super(context, tag, "winEffect");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public WinEffectResult readFrom(WupPacket is) {
            return new WinEffectResult(is.getInt("", 0), is.get("stRsp", new HWinEffectRsp()));
        }
    }


    /**
     * Sends an HDZPoolReq under "dzPool" and returns its HDZPoolRsp inside a DzPoolResult.
     */
    public static final class DzPoolRequest extends Request<DzPoolResult> {
        private final HDZPoolReq req;

        public DzPoolRequest(Context context, String tag, HDZPoolReq req) {
            super(context, tag, "dzPool");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public DzPoolResult readFrom(WupPacket is) {
            return new DzPoolResult(is.getInt("", 0), is.get("stRsp", new HDZPoolRsp()));
        }
    }

    /**
     * 获取服务器的时间
     */
    public static final class CurTimeRequest extends Request<CurTimeResult> {
        private final HCurTimeReq req;

        public CurTimeRequest(Context context, String tag, HCurTimeReq req) {
            super(context, tag, "getCurTime");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public CurTimeResult readFrom(WupPacket is) {
            // The result exposes the code and the HCurTimeRsp unchanged; nothing here converts or
            // checks the time value.
            return new CurTimeResult(is.getInt("", 0), is.get("stRsp", new HCurTimeRsp()));
        }
    }

    /**
     * Sends an HTSRecommendReq under "getTSRecommend"; the reply is read into HTSRecommendRsp.
     */
    public static final class TsRecommendRequest extends Request<TsRecommendResult> {
        private final HTSRecommendReq req;

        public TsRecommendRequest(Context context, String tag, HTSRecommendReq req) {
            super(context, tag, "getTSRecommend");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public TsRecommendResult readFrom(WupPacket is) {
            return new TsRecommendResult(is.getInt("", 0), is.get("stRsp", new HTSRecommendRsp()));
        }
    }

    /**
     * Sends an HHisPeriodDataReq under "getHisPeriodData"; the reply is read into
     * HHisPeriodDataRsp.
     */
    public static final class HisPeriodDataRequest extends Request<HisPeriodDataResult> {
        private final HHisPeriodDataReq req;

        public HisPeriodDataRequest(Context context, String tag, HHisPeriodDataReq req) {
            super(context, tag, "getHisPeriodData");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public HisPeriodDataResult readFrom(WupPacket is) {
            return new HisPeriodDataResult(is.getInt("", 0), is.get("stRsp", new HHisPeriodDataRsp()));
        }
    }

    /**
     * Sends an HTSRankInfoReq under "getTSRankInfo"; the reply is read into HTSRankInfoRsp.
     */
    public static final class TsRankInfoRequest extends Request<TsRankInfoResult> {
        private final HTSRankInfoReq req;

        public TsRankInfoRequest(Context context, String tag, HTSRankInfoReq req) {
            super(context, tag, "getTSRankInfo");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public TsRankInfoResult readFrom(WupPacket is) {
            return new TsRankInfoResult(is.getInt("", 0), is.get("stRsp", new HTSRankInfoRsp()));
        }
    }

    /**
     * 获取题材强势榜
     */
    public static final class TcStrongStockRequest extends Request<TcStrongStockResult> {
        private final HTCStrongStockReq req;

        public TcStrongStockRequest(Context context, String tag, HTCStrongStockReq req) {
            super(context, tag, "getTCStrongStock");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public TcStrongStockResult readFrom(WupPacket is) {
            return new TcStrongStockResult(is.getInt("", 0), is.get("stRsp", new HTCStrongStockRsp()));
        }
    }

    /**
     * Writes an HStockExtDetailReq but reads the reply as HStockExtRsp, so its result type carries
     * the same response class as StockExtResult.
     */
    public static final class StockExtDetailRequest extends Request<StockExtDetailResult> {
        private final HStockExtDetailReq req;

        public StockExtDetailRequest(Context context, String tag, HStockExtDetailReq req) {
            super(context, tag, "stockExtDetail");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public StockExtDetailResult readFrom(WupPacket is) {
            // The fresh default object is an HStockExtRsp, matching the rsp field type of
            // StockExtDetailResult.
            return new StockExtDetailResult(is.getInt("", 0), is.get("stRsp", new HStockExtRsp()));
        }
    }

    /**
     * Sends an HStock2TSInfoReq under "getStock2TSInfo"; the reply is read into HStock2TSInfoRsp.
     */
    public static final class Stock2TsInfoRequest extends Request<Stock2TsInfoResult> {
        private final HStock2TSInfoReq req;

        public Stock2TsInfoRequest(Context context, String tag, HStock2TSInfoReq req) {
            super(context, tag, "getStock2TSInfo");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public Stock2TsInfoResult readFrom(WupPacket is) {
            return new Stock2TsInfoResult(is.getInt("", 0), is.get("stRsp", new HStock2TSInfoRsp()));
        }
    }

    /**
     * Sends an HStock2TSPathReq under "getStock2TSPath"; the reply is read into HStock2TSPathRsp.
     */
    public static final class Stock2TsPathRequest extends Request<Stock2TsPathResult> {
        private final HStock2TSPathReq req;

        public Stock2TsPathRequest(Context context, String tag, HStock2TSPathReq req) {
            super(context, tag, "getStock2TSPath");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public Stock2TsPathResult readFrom(WupPacket is) {
            return new Stock2TsPathResult(is.getInt("", 0), is.get("stRsp", new HStock2TSPathRsp()));
        }
    }

    /**
     * k线叠加接口
     */
    public static final class KlineAddTcRequest extends Request<KlineAddTcResult> {
        private final HKlineAddTCReq req;

        public KlineAddTcRequest(Context context, String tag, HKlineAddTCReq req) {
            super(context, tag, "klineAddTC");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public KlineAddTcResult readFrom(WupPacket is) {
            // The code read here comes back unchanged in KlineAddTcResult.code, so callers must
            // check it themselves.
            return new KlineAddTcResult(is.getInt("", 0), is.get("stRsp", new HKlineAddTCRsp()));
        }
    }

    /**
     * 获取指数对应的题材
     */
    public static final class IndexTcRequest extends Request<IndexTcResult> {
        private final HIndexTCReq req;

        public IndexTcRequest(Context context, String tag, HIndexTCReq req) {
            super(context, tag, "getIndexTC");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public IndexTcResult readFrom(WupPacket is) {
            return new IndexTcResult(is.getInt("", 0), is.get("stRsp", new HIndexTCRsp()));
        }
    }

    /**
     * Sends an HIndexDataReq under "getIndexData"; the reply is read into HIndexDataRsp.
     */
    public static final class IndexDataRequest extends Request<IndexDataResult> {
        private final HIndexDataReq req;

        public IndexDataRequest(Context context, String tag, HIndexDataReq req) {
            super(context, tag, "getIndexData");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public IndexDataResult readFrom(WupPacket is) {
            return new IndexDataResult(is.getInt("", 0), is.get("stRsp", new HIndexDataRsp()));
        }
    }

    /**
     * Sends an HIndexTC2StockReq under "getIndexTC2Stock"; the reply is read into
     * HIndexTC2StockRsp.
     */
    public static final class IndexTc2StockRequest extends Request<IndexTc2StockResult> {
        private final HIndexTC2StockReq req;

        public IndexTc2StockRequest(Context context, String tag, HIndexTC2StockReq req) {
            super(context, tag, "getIndexTC2Stock");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public IndexTc2StockResult readFrom(WupPacket is) {
            return new IndexTc2StockResult(is.getInt("", 0), is.get("stRsp", new HIndexTC2StockRsp()));
        }
    }

    /**
     * Sends an HCWPeriodReq, but its operation string is "getCWReportPeriod"; the reply is read
     * into HCWPeriodRsp.
     */
    public static final class CwPeriodRequest extends Request<CwPeriodResult> {
        private final HCWPeriodReq req;

        public CwPeriodRequest(Context context, String tag, HCWPeriodReq req) {
            super(context, tag, "getCWReportPeriod");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public CwPeriodResult readFrom(WupPacket is) {
            return new CwPeriodResult(is.getInt("", 0), is.get("stRsp", new HCWPeriodRsp()));
        }
    }

    /**
     * Sends an HCWReportDataReq under "getCWReportData"; the reply is read into HCWReportDataRsp.
     */
    public static final class CwReportDataRequest extends Request<CwReportDataResult> {
        private final HCWReportDataReq req;

        public CwReportDataRequest(Context context, String tag, HCWReportDataReq req) {
            super(context, tag, "getCWReportData");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public CwReportDataResult readFrom(WupPacket is) {
            return new CwReportDataResult(is.getInt("", 0), is.get("stRsp", new HCWReportDataRsp()));
        }
    }

    /**
     * 获取个股的题材树
     */
    public static final class TcTreeRequest extends Request<TcTreeResult> {
        private final HTCTreeReq req;

        public TcTreeRequest(Context context, String tag, HTCTreeReq req) {
            super(context, tag, "getTCTree");
            this.req = req;
        }

        @Override
        public void writeTo(WupPacket os) {
            os.put("stReq", req);
        }

        @Override
        public TcTreeResult readFrom(WupPacket is) {
            // As in every readFrom here, the code and the response are read from the same packet
            // and paired without checking one against the other.
            return new TcTreeResult(is.getInt("", 0), is.get("stRsp", new HTCTreeRsp()));
        }
    }


    /**
     * Pairs the code read by TcTreeRequest.readFrom with its HTCTreeRsp. final fixes only the
     * references, so the response object's own contents are not made read-only.
     */
    public static final class TcTreeResult {
        /**
         * Whatever integer readFrom got becomes this value. Nothing in this class decides whether
         * it means success.
         */
        public final int code;
        public final HTCTreeRsp rsp;

        public TcTreeResult(int code, HTCTreeRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Holds the code and HCWReportDataRsp from CwReportDataRequest. It has no other fields or
     * logic.
     */
    public static final class CwReportDataResult {
        public final int code;
        public final HCWReportDataRsp rsp;

        public CwReportDataResult(int code, HCWReportDataRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of CwPeriodRequest, which uses the operation string "getCWReportPeriod".
     */
    public static final class CwPeriodResult {
        public final int code;
        public final HCWPeriodRsp rsp;

        public CwPeriodResult(int code, HCWPeriodRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of IndexTc2StockRequest; it is not interchangeable with IndexTcResult, whose rsp is
     * an HIndexTCRsp.
     */
    public static final class IndexTc2StockResult {
        public final int code;
        public final HIndexTC2StockRsp rsp;

        public IndexTc2StockResult(int code, HIndexTC2StockRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Holds the code and HIndexDataRsp from IndexDataRequest.
     */
    public static final class IndexDataResult {
        public final int code;
        public final HIndexDataRsp rsp;

        public IndexDataResult(int code, HIndexDataRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class IndexTcResult {
        public final int code;
        public final HIndexTCRsp rsp;

        public IndexTcResult(int code, HIndexTCRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of KlineAddTcRequest, holding its code and HKlineAddTCRsp.
     */
    public static final class KlineAddTcResult {
        public final int code;
        public final HKlineAddTCRsp rsp;

        public KlineAddTcResult(int code, HKlineAddTCRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of Stock2TsPathRequest. Its rsp type, HStock2TSPathRsp, differs from
     * Stock2TsInfoResult's.
     */
    public static final class Stock2TsPathResult {
        public final int code;
        public final HStock2TSPathRsp rsp;

        public Stock2TsPathResult(int code, HStock2TSPathRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class Stock2TsInfoResult {
        public final int code;
        public final HStock2TSInfoRsp rsp;

        public Stock2TsInfoResult(int code, HStock2TSInfoRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
    /**
     * Result of StockExtDetailRequest. Its rsp is an HStockExtRsp, the same type as in
     * StockExtResult, so code that reads one can read the other's response the same way.
     */
    public static final class StockExtDetailResult {
        public final int code;
        public final HStockExtRsp rsp;

        public StockExtDetailResult(int code, HStockExtRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
    /**
     * Result of TcStrongStockRequest, holding its code and HTCStrongStockRsp.
     */
    public static final class TcStrongStockResult {
        public final int code;
        public final HTCStrongStockRsp rsp;

        public TcStrongStockResult(int code, HTCStrongStockRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Holds the code and HTSRankInfoRsp from TsRankInfoRequest.
     */
    public static final class TsRankInfoResult {
        public final int code;
        public final HTSRankInfoRsp rsp;

        public TsRankInfoResult(int code, HTSRankInfoRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of HisPeriodDataRequest, holding its code and HHisPeriodDataRsp.
     */
    public static final class HisPeriodDataResult {
        public final int code;
        public final HHisPeriodDataRsp rsp;

        public HisPeriodDataResult(int code, HHisPeriodDataRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Holds the code and HTSRecommendRsp from TsRecommendRequest.
     */
    public static final class TsRecommendResult {
        public final int code;
        public final HTSRecommendRsp rsp;

        public TsRecommendResult(int code, HTSRecommendRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of CurTimeRequest; rsp is the HCurTimeRsp exactly as readFrom returned it.
     */
    public static final class CurTimeResult {
        public final int code;
        public final HCurTimeRsp rsp;

        public CurTimeResult(int code, HCurTimeRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of DzPoolRequest, holding its code and HDZPoolRsp.
     */
    public static final class DzPoolResult {
        public final int code;
        public final HDZPoolRsp rsp;

        public DzPoolResult(int code, HDZPoolRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of WinEffectRequest, holding its code and HWinEffectRsp.
     */
    public static final class WinEffectResult {
        public final int code;
        public final HWinEffectRsp rsp;

        public WinEffectResult(int code, HWinEffectRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
    /**
     * Holds the code and HPoolStatRsp from PoolStatRequest.
     */
    public static final class PoolStatResult {
        public final int code;
        public final HPoolStatRsp rsp;

        public PoolStatResult(int code, HPoolStatRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of LbStockRequest, holding its code and HLBStockRsp.
     */
    public static final class LbStockResult {
        public final int code;
        public final HLBStockRsp rsp;

        public LbStockResult(int code, HLBStockRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Result of TsCycleRequest, holding its code and HTSCycleRsp.
     */
    public static final class TsCycleResult {
        public final int code;
        public final HTSCycleRsp rsp;

        public TsCycleResult(int code, HTSCycleRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
    /**
     * Result of StockExtRankRequest. Its rsp is an HStockExtRankRsp, unlike the other two stockExt
     * results.
     */
    public static final class StockExtRankResult {
        public final int code;
        public final HStockExtRankRsp rsp;

        public StockExtRankResult(int code, HStockExtRankRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
    /**
     * Result of StockExtRequest. Its field types match StockExtDetailResult exactly, but the two
     * classes are separate and cannot be assigned to each other.
     */
    public static final class StockExtResult {
        public final int code;
        public final HStockExtRsp rsp;

        /**
         * Like every result constructor here, it stores both arguments as given, and a null rsp is
         * kept as null.
         */
        public StockExtResult(int code, HStockExtRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }
}
