/*
 * Converts market requests to wire bytes and converts server replies back into typed result
 * objects. encodeRequest puts the request body inside a BasePacket and adds a 4-byte length
 * prefix. decodePacket reverses the framing and rebuilds the BasePacket. parseResponse then reads
 * the packet's payload according to the reqType of the request that produced it, so the caller
 * must keep that reqType until the reply arrives. A per-thread output stream is reused across
 * encode calls, and nothing else is shared between the methods.
 */
package app.quote2;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HBrokerQueueRsp;
import com.velrodor.taf.protocol.HQSys.HDDERankRsp;
import com.velrodor.taf.protocol.HQSys.HDxjlRsp;
import com.velrodor.taf.protocol.HQSys.HFXDataRsp;
import com.velrodor.taf.protocol.HQSys.HFutureNameListRsp;
import com.velrodor.taf.protocol.HQSys.HHisMinBatchRsp;
import com.velrodor.taf.protocol.HQSys.HHisMinuteRsp;
import com.velrodor.taf.protocol.HQSys.HHkWarrantRsp;
import com.velrodor.taf.protocol.HQSys.HKLineDataByPeriodRsp;
import com.velrodor.taf.protocol.HQSys.HKLineDataRsp;
import com.velrodor.taf.protocol.HQSys.HMFRankSimpRsp;
import com.velrodor.taf.protocol.HQSys.HMFlowRankRsp;
import com.velrodor.taf.protocol.HQSys.HMarketVolRsp;
import com.velrodor.taf.protocol.HQSys.HOptionBaseInfoRsp;
import com.velrodor.taf.protocol.HQSys.HOptionStockRsp;
import com.velrodor.taf.protocol.HQSys.HOptionUnderlyingDictRsp;
import com.velrodor.taf.protocol.HQSys.HOrderQueueRsp;
import com.velrodor.taf.protocol.HQSys.HPriceOrderRsp;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HQXInfoRsp;
import com.velrodor.taf.protocol.HQSys.HRTMinDataRsp;
import com.velrodor.taf.protocol.HQSys.HRegStatusRsp;
import com.velrodor.taf.protocol.HQSys.HRtminAuctionRsp;
import com.velrodor.taf.protocol.HQSys.HServerInfoRsp;
import com.velrodor.taf.protocol.HQSys.HStock2BlockRsp;
import com.velrodor.taf.protocol.HQSys.HStockAHListRsp;
import com.velrodor.taf.protocol.HQSys.HStockAHRsp;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfoRsp;
import com.velrodor.taf.protocol.HQSys.HStockDDEBatchRsp;
import com.velrodor.taf.protocol.HQSys.HStockDDZRsp;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;
import com.velrodor.taf.protocol.HQSys.HTickDataRsp;
import com.velrodor.taf.protocol.HQSys.HTransDataRsp;
import com.velrodor.taf.protocol.HQSys.HTsBlockLevelRsp;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HUserLoginRsp;
import com.velrodor.taf.protocol.HQSys.HVolPriceRsp;
import com.velrodor.taf.protocol.HQSys.HWarrantHkRsp;
import com.velrodor.taf.protocol.HQSys.HYYDataRsp;
import com.velrodor.taf.protocol.HQSys.MarketDataClient;
import com.velrodor.taf.protocol.HQSys.OptStockHqExRsp;
import com.velrodor.taf.protocol.HQSys.SGetDxjlByDateRsp;
import com.velrodor.taf.protocol.IndicatorSys.HotStockRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexSerialData;
import com.velrodor.taf.protocol.IndicatorSys.IndexService;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexData;
import com.velrodor.taf.protocol.IndicatorSys.StockPoolPreviewBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockService;
import com.velrodor.taf.wup.BasePacket;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import rpc.Response;

public final class ProtocolCodec {
    /**
     * Each thread gets its own stream, created on first use with an initial capacity of 2048.
     * Concurrent encodes therefore never write into the same buffer, and no new stream is
     * allocated per request. Because the stream is reused, each use must reset it with clear
     * first.
     */
    private static final ThreadLocal<JceOutputStream> encodeBuffer = new ThreadLocal<JceOutputStream>() {
        @Override
        protected JceOutputStream initialValue() {
            return new JceOutputStream(2048);
        }
    };

    /**
     * Serializes in two passes through the same stream. The first pass writes the request body
     * alone to produce sBuffer. The second pass writes the whole packet, sBuffer included.
     * request.rpcRequest must not be null, because the function name is read from it.
     */
    public static byte[] encodeRequest(String moduleName, MarketRequest request) {
        BasePacket model = new BasePacket();
        // Version is fixed at 1, and the request id is copied in so the reply packet can be tied
        // back to this request.
        model.iVersion = 1;
        model.iRequestId = request.requestId;
        model.sServantName = moduleName;
        model.sFuncName = request.rpcRequest.getFuncName();
        JceOutputStream output = encodeBuffer.get();
        ((Buffer) output.getByteBuffer()).clear();
        // The body is written as field tag 1. What toByteArray returns here becomes the payload
        // that parseResponse later reads on the other side.
        output.write(request.body, 1);
        model.sBuffer = output.toByteArray();
        ((Buffer) output.getByteBuffer()).clear();
        // Runs after the second clear, so the packet bytes start at position zero and do not
        // follow the body bytes from the first pass.
        model.writeTo(output);
        byte[] packetBytes = output.toByteArray();
        // 4-byte length header that counts itself
        ByteBuffer buf = ByteBuffer.allocate(packetBytes.length + 4);
        // ByteBuffer writes big-endian by default. A 100-byte packet becomes a 104-byte array
        // whose first four bytes hold 104, followed by the packet.
        buf.putInt(packetBytes.length + 4).put(packetBytes);
        return buf.array();
    }

    /**
     * Throws IllegalArgumentException for null input or input shorter than the 4-byte header. The
     * header value is not read or compared with the array length; decoding simply starts at offset
     * 4.
     */
    public static BasePacket decodePacket(byte[] response) {
        if (response == null || response.length < 4) {
            throw new IllegalArgumentException("bad package");
        }
        // skip the 4-byte length header
        JceInputStream input = new JceInputStream(response, 4);
        // Strings inside the packet are decoded as UTF-8.
        input.setServerEncoding("UTF-8");
        BasePacket newPacket = new BasePacket();
        newPacket.readFrom(input);
        // version 100 packets carry the request id in iMessageType
        if (newPacket.iVersion == 100) {
            // Packets of any other version keep iRequestId as read from the stream.
            newPacket.iRequestId = newPacket.iMessageType;
        }
        return newPacket;
    }

    /**
     * Returns null when the packet has no payload and throws RuntimeException for a reqType with
     * no branch below. Otherwise it reads the return code, then the response struct, from the same
     * stream, and wraps both in the result type that matches reqType.
     */
    public static Response parseResponse(BasePacket basePacket, int reqType) {
        byte[] buf = basePacket.sBuffer;
        if (buf == null) {
            return null;
        }
        JceInputStream input = new JceInputStream(buf);
        // If reading the return code throws, the exception is swallowed and iRet stays 0. A reply
        // with a bad or missing code is therefore treated the same as one whose code is 0, and
        // parsing goes on to the struct.
        int iRet = 0;
        try {
            iRet = input.readInt(0, 0, true);
        } catch (Exception ignored) {
        }
        Object rsp = null;
        // Every branch reads its struct as field tag 2 right after the return code, and the
        // reqType values are all distinct, so the order of the branches does not change which one
        // runs. To support a new request type, add a branch that pairs its reqType with the struct
        // it expects.
        if (reqType == 1) {
            rsp = new HQSysRequestFactory.UserLoginResult(iRet, (HUserLoginRsp) input.readStruct(new HUserLoginRsp(), 2, true, true));
        } else if (reqType == 2) {
            rsp = new HQSysRequestFactory.RegStatusResult(iRet, (HRegStatusRsp) input.readStruct(new HRegStatusRsp(), 2, true, true));
        } else if (reqType == 3) {
            rsp = new HQSysRequestFactory.StockBaseInfoResult(iRet, (HStockBaseInfoRsp) input.readStruct(new HStockBaseInfoRsp(), 2, true, true));
        } else if (reqType == 4) {
            rsp = new HQSysRequestFactory.Type2StockSimpleResult(iRet, (HType2StockRsp) input.readStruct(new HType2StockRsp(), 2, true, true));
        } else if (reqType == 5) {
            rsp = new HQSysRequestFactory.Block2StockResult(iRet, (HBlock2StockRsp) input.readStruct(new HBlock2StockRsp(), 2, true, true));
        } else if (reqType == 23) {
            rsp = new HQSysRequestFactory.Stock2BlockResult(iRet, (HStock2BlockRsp) input.readStruct(new HStock2BlockRsp(), 2, true, true));
        } else if (reqType == 6 || reqType == 13) {
            rsp = new HQSysRequestFactory.StockHqResult(iRet, (HStockHqRsp) input.readStruct(new HStockHqRsp(), 2, true, true));
        } else if (reqType == 7) {
            rsp = new HQSysRequestFactory.TickDataResult(iRet, (HTickDataRsp) input.readStruct(new HTickDataRsp(), 2, true, true));
        } else if (reqType == 8) {
            rsp = new HQSysRequestFactory.TransDataResult(iRet, (HTransDataRsp) input.readStruct(new HTransDataRsp(), 2, true, true));
        } else if (reqType == 9) {
            rsp = new HQSysRequestFactory.RtMinDataResult(iRet, (HRTMinDataRsp) input.readStruct(new HRTMinDataRsp(), 2, true, true));
        } else if (reqType == 10) {
            rsp = new HQSysRequestFactory.HisMinBatchResult(iRet, (HHisMinBatchRsp) input.readStruct(new HHisMinBatchRsp(), 2, true, true));
        } else if (reqType == 11) {
            rsp = new HQSysRequestFactory.HisMinuteResult(iRet, (HHisMinuteRsp) input.readStruct(new HHisMinuteRsp(), 2, true, true));
        } else if (reqType == 12) {
            rsp = new HQSysRequestFactory.KLineDataResult(iRet, (HKLineDataRsp) input.readStruct(new HKLineDataRsp(), 2, true, true));
        } else if (reqType == 62) {
            rsp = new HQSysRequestFactory.QXInfoResult(iRet, (HQXInfoRsp) input.readStruct(new HQXInfoRsp(), 2, true, true));
        } else if (reqType == 14) {
            rsp = new HQSysRequestFactory.MFlowRankResult(iRet, (HMFlowRankRsp) input.readStruct(new HMFlowRankRsp(), 2, true, true));
        } else if (reqType == 15) {
            rsp = new HQSysRequestFactory.OrderQueueResult(iRet, (HOrderQueueRsp) input.readStruct(new HOrderQueueRsp(), 2, true, true));
        } else if (reqType == 16) {
            rsp = new HQSysRequestFactory.PriceOrderResult(iRet, (HPriceOrderRsp) input.readStruct(new HPriceOrderRsp(), 2, true, true));
        } else if (reqType == 17) {
            rsp = new MarketDataClient.DxjlByDateResult(iRet, (SGetDxjlByDateRsp) input.readStruct(new SGetDxjlByDateRsp(), 2, true, true));
        } else if (reqType == 18) {
            rsp = new HQSysRequestFactory.StockDDZResult(iRet, (HStockDDZRsp) input.readStruct(new HStockDDZRsp(), 2, true, true));
        } else if (reqType == 20) {
            rsp = new HQSysRequestFactory.BrokerQueueResult(iRet, (HBrokerQueueRsp) input.readStruct(new HBrokerQueueRsp(), 2, true, true));
        } else if (reqType == 21) {
            rsp = new HQSysRequestFactory.StockAHListResult(iRet, (HStockAHListRsp) input.readStruct(new HStockAHListRsp(), 2, true, true));
        } else if (reqType == 24) {
            rsp = new HQSysRequestFactory.StockAHResult(iRet, (HStockAHRsp) input.readStruct(new HStockAHRsp(), 2, true, true));
        } else if (reqType == 26) {
            rsp = new HQSysRequestFactory.OptStockHqExResult(iRet, (OptStockHqExRsp) input.readStruct(new OptStockHqExRsp(), 2, true, true));
        } else if (reqType == 27) {
            rsp = new HQSysRequestFactory.HkWarrantResult(iRet, (HHkWarrantRsp) input.readStruct(new HHkWarrantRsp(), 2, true, true));
        } else if (reqType == 28) {
            rsp = new HQSysRequestFactory.MFRankSimpResult(iRet, (HMFRankSimpRsp) input.readStruct(new HMFRankSimpRsp(), 2, true, true));
        } else if (reqType == 29) {
            rsp = new HQSysRequestFactory.WarrantHkResult(iRet, (HWarrantHkRsp) input.readStruct(new HWarrantHkRsp(), 2, true, true));
        } else if (reqType == 44) {
            // Types 4, 44 and 64 all read HType2StockRsp but wrap it in different result classes,
            // so callers can tell the three requests apart by the result type.
            rsp = new HQSysRequestFactory.CustomType2StockResult(iRet, (HType2StockRsp) input.readStruct(new HType2StockRsp(), 2, true, true));
        } else if (reqType == 39) {
            rsp = new HQSysRequestFactory.ServerInfoResult(iRet, (HServerInfoRsp) input.readStruct(new HServerInfoRsp(), 2, true, true));
        } else if (reqType == 45) {
            rsp = new HQSysRequestFactory.DDERankResult(iRet, (HDDERankRsp) input.readStruct(new HDDERankRsp(), 2, true, true));
        } else if (reqType == 46) {
            rsp = new HQSysRequestFactory.StockDDEBatchResult(iRet, (HStockDDEBatchRsp) input.readStruct(new HStockDDEBatchRsp(), 2, true, true));
        } else if (reqType == 47) {
            rsp = new IndexService.RegIndexResult(iRet, (IndexSerialData) input.readStruct(new IndexSerialData(), 2, true, true));
        } else if (reqType == 48) {
            rsp = new IndexService.RegStockIndexResult(iRet, (StockIndexData) input.readStruct(new StockIndexData(), 2, true, true));
        } else if (reqType == 49) {
            // Type 49 carries no struct, and only the return code is wrapped.
            rsp = new IndexService.IndexHeartResult(iRet);
        } else if (reqType == 50) {
            rsp = new HQSysRequestFactory.VolPriceResult(iRet, (HVolPriceRsp) input.readStruct(new HVolPriceRsp(), 2, true, true));
        } else if (reqType == 52) {
            rsp = new HQSysRequestFactory.OptionBaseInfoResult(iRet, (HOptionBaseInfoRsp) input.readStruct(new HOptionBaseInfoRsp(), 2, true, true));
        } else if (reqType == 53) {
            rsp = new HQSysRequestFactory.OptionStockResult(iRet, (HOptionStockRsp) input.readStruct(new HOptionStockRsp(), 2, true, true));
        } else if (reqType == 54) {
            rsp = new HQSysRequestFactory.OptionUnderlyingDictResult(iRet, (HOptionUnderlyingDictRsp) input.readStruct(new HOptionUnderlyingDictRsp(), 2, true, true));
        } else if (reqType == 55) {
            rsp = new HQSysRequestFactory.FXDataResult(iRet, (HFXDataRsp) input.readStruct(new HFXDataRsp(), 2, true, true));
        } else if (reqType == 56) {
            rsp = new HQSysRequestFactory.YYDataResult(iRet, (HYYDataRsp) input.readStruct(new HYYDataRsp(), 2, true, true));
        } else if (reqType == 58) {
            rsp = new HQSysRequestFactory.DxjlResult(iRet, (HDxjlRsp) input.readStruct(new HDxjlRsp(), 2, true, true));
        } else if (reqType == 61) {
            rsp = new IndexService.StockPoolPreviewBatchResult(iRet, (StockPoolPreviewBatchRsp) input.readStruct(new StockPoolPreviewBatchRsp(), 2, true, true));
        } else if (reqType == 63) {
            rsp = new HQSysRequestFactory.FutureNameListResult(iRet, (HFutureNameListRsp) input.readStruct(new HFutureNameListRsp(), 2, true, true));
        } else if (reqType == 64) {
            rsp = new HQSysRequestFactory.Type2StockResult(iRet, (HType2StockRsp) input.readStruct(new HType2StockRsp(), 2, true, true));
        } else if (reqType == 65) {
            rsp = new IndexService.RegPoolResult(iRet, (RegPoolRsp) input.readStruct(new RegPoolRsp(), 2, true, true));
        } else if (reqType == 66) {
            rsp = new StockService.StockZNFactorResult(iRet, (StkZNFactorRsp) input.readStruct(new StkZNFactorRsp(), 2, true, true));
        } else if (reqType == 67) {
            rsp = new StockService.StockZNFactorBatchResult(iRet, (StkZNFactorBatchRsp) input.readStruct(new StkZNFactorBatchRsp(), 2, true, true));
        } else if (reqType == 69) {
            rsp = new HQSysRequestFactory.KLineDataByPeriodResult(iRet, (HKLineDataByPeriodRsp) input.readStruct(new HKLineDataByPeriodRsp(), 2, true, true));
        } else if (reqType == 70) {
            rsp = new IndexService.RegStockIndexBatchResult(iRet, (RegStockIndexBatchRsp) input.readStruct(new RegStockIndexBatchRsp(), 2, true, true));
        } else if (reqType == 71) {
            rsp = new StockService.HotStockResult(iRet, (HotStockRsp) input.readStruct(new HotStockRsp(), 2, true, true));
        } else if (reqType == 72) {
            rsp = new HQSysRequestFactory.TsBlockLevelResult(iRet, (HTsBlockLevelRsp) input.readStruct(new HTsBlockLevelRsp(), 2, true, true));
        } else if (reqType == 73) {
            rsp = new HQSysRequestFactory.RtminAuctionResult(iRet, (HRtminAuctionRsp) input.readStruct(new HRtminAuctionRsp(), 2, true, true));
        } else if (reqType == 105) {
            rsp = new HQSysRequestFactory.MarketVolResult(iRet, (HMarketVolRsp) input.readStruct(new HMarketVolRsp(), 2, true, true));
        } else if (reqType == 106) {
            // Type 106 produces the same Block2StockResult as type 5.
            rsp = new HQSysRequestFactory.Block2StockResult(iRet, (HBlock2StockRsp) input.readStruct(new HBlock2StockRsp(), 2, true, true));
        } else {
            // An unknown reqType is an error, not a null result, so a mismatch between request and
            // reply shows up at once.
            throw new RuntimeException("reqType mismatch, reqType=" + reqType);
        }
        // The result object is wrapped with null as the second argument.
        return Response.create(rsp, null);
    }
}
