/*
 * Feeds hand-built HQSys answers through MarketResponseParser, each paired with a request from the
 * matching MarketRequestBuilder method, and checks the MarketDataSet members that come out: the
 * status answer's marker, the K-line answer's metrics and the block answer's stock list. Each
 * parse takes the context, the request being answered, and the answer wrapped in its
 * HQSysRequestFactory result with 0 as the first argument.
 */
package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HDateTime;
import com.velrodor.taf.protocol.HQSys.HKLineDataRsp;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HRegStatusRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HTypeStatusData;
import model2.Marker;
import model2.Metrics;

import java.util.HashMap;

/**
 * Answers reach the data set members their readers take: the trade status becomes the marker that
 * the status views, the poll monitor and the refresh scheduler read (the market time, and the
 * status of the asked market type); the K-line bars become the metrics the charts read.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketResponseParserTest {

    @Test
    public void statusAnswerBecomesTheMarkerOfTheAskedType() {
        Context context = RuntimeEnvironment.getApplication();
        // QueryParams(1, null) asks for type 1. Of the two statuses, type 0 with value 3 and type
        // 1 with value 1, the marker must take 1, the asked type's value, and not the first
        // entry's 3.
        MarketRequest request = MarketRequestBuilder.buildRegStatus(context, new QueryParams(1, null), null);
        HRegStatusRsp rsp = new HRegStatusRsp();
        rsp.lMarketTime = 20261215093500L;
        rsp.vTypeStatus = new HTypeStatusData[]{status(0, 3), status(1, 1)};

        MarketDataSet dataSet = MarketResponseParser.parseMarketStatusRsp(context, request, new HQSysRequestFactory.RegStatusResult(0, rsp));

        Marker marker = dataSet.getMarker();
        // lMarketTime passes through unchanged as the marker's timestamp.
        assertEquals(20261215093500L, marker.timestamp);
        assertEquals(1, marker.kind);
    }

    @Test
    public void kLineBarsBecomeTheMetricsTheChartsRead() {
        Context context = RuntimeEnvironment.getApplication();
        MarketRequest request = MarketRequestBuilder.buildKLineData(context, new QueryParams(1, "600519"), null);
        HAnalyData bar = new HAnalyData();
        bar.sttDateTime = new HDateTime();
        bar.sttDateTime.iDate = 20261215;
        bar.fOpen = 1650;
        bar.fHigh = 1672.5;
        bar.fLow = 1641;
        bar.fClose = 1664.06;
        bar.lVolume = 31200;
        HKLineDataRsp rsp = new HKLineDataRsp();
        rsp.vAnalyData = new HAnalyData[]{bar};

        MarketDataSet dataSet = MarketResponseParser.parseStockKLineDataRsp(context, request, new HQSysRequestFactory.KLineDataResult(0, rsp));

        // Each HAnalyData field lands in its own Metrics member: the date in rank, open, high, low
        // and close in ratioX through ratioW, and volume in stampA. A swap of any two would fail
        // these exact comparisons.
        Metrics metrics = dataSet.getMetrics().get(0);
        assertEquals(20261215, metrics.rank);
        assertEquals(1650, metrics.ratioX, 0);
        assertEquals(1672.5, metrics.ratioY, 0);
        assertEquals(1641, metrics.ratioZ, 0);
        assertEquals(1664.06, metrics.ratioW, 0);
        assertEquals(31200, metrics.stampA);
    }

    @Test
    public void blockStocksOfALaterKeyStayWhenAnEarlierKeyHasNone() {
        Context context = RuntimeEnvironment.getApplication();
        QueryParams params = new QueryParams();
        // Two block keys are asked for, but the answer holds stocks only under the second; the
        // parse must pass over the first key's missing entry and still keep the later list.
        params.addField(1, "BK0001");
        params.addField(1, "BK0002");
        MarketRequest request = MarketRequestBuilder.buildBlockStocks(context, params, null);
        HType2StockRsp stocks = new HType2StockRsp();
        stocks.vStock = new HStockHq[]{new HStockHq()};
        HBlock2StockRsp rsp = new HBlock2StockRsp();
        rsp.mStockList = new HashMap<>();
        rsp.mStockList.put("BK0002", stocks);

        MarketDataSet dataSet = MarketResponseParser.parseBlock2StockRsp(context, request, new HQSysRequestFactory.Block2StockResult(0, rsp));

        assertEquals(1, dataSet.getStocks().size());
        // The stock's label is the block key it came under.
        assertEquals("BK0002", dataSet.getStocks().get(0).label);
    }

    /**
     * Builds one HTypeStatusData from a market type and a status value.
     */
    private static HTypeStatusData status(int type, int value) {
        HTypeStatusData data = new HTypeStatusData();
        data.eType = type;
        data.iStatus = value;
        return data;
    }
}
