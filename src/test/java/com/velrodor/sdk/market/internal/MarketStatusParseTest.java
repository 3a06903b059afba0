package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HRegStatusRsp;
import com.velrodor.taf.protocol.HQSys.HTypeStatusData;
import model2.Marker;

/**
 * The trade status answer reaches the marker that the status views, the poll monitor and the
 * refresh scheduler read: the market time, and the status of the asked market type.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStatusParseTest {

    @Test
    public void statusAnswerBecomesTheMarkerOfTheAskedType() {
        Context context = RuntimeEnvironment.getApplication();
        MarketRequest request = MarketRequestBuilder.buildRegStatus(context, new QueryParams(1, null), null);
        HRegStatusRsp rsp = new HRegStatusRsp();
        rsp.lMarketTime = 20261215093500L;
        rsp.vTypeStatus = new HTypeStatusData[]{status(0, 3), status(1, 1)};

        MarketDataSet dataSet = MarketResponseParser.parseMarketStatusRsp(context, request, new HQSysRequestFactory.RegStatusResult(0, rsp));

        Marker marker = dataSet.getMarker();
        assertEquals(20261215093500L, marker.timestamp);
        assertEquals(1, marker.kind);
    }

    private static HTypeStatusData status(int type, int value) {
        HTypeStatusData data = new HTypeStatusData();
        data.eType = type;
        data.iStatus = value;
        return data;
    }
}
