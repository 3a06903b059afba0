/*
 * Round-trips a stock quote request through HQSysRequestFactory. The request writes its body into
 * a WupPacket, which is encoded and then decoded by a WupStream and read back under the name
 * "stReq". The header, stock list and bitmap must come through that unchanged. The same request
 * object then decodes a hand-built answer packet, and the test checks the result code and the
 * quote fields it returns.
 */
package com.velrodor.taf.protocol.HQSys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.quote2.RequestHeaders;

import com.velrodor.taf.wup.WupPacket;
import com.velrodor.taf.wup.WupStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HQSysRequestFactoryTest {

    @Test
    public void stockHqRequestCarriesItsBodyAndDecodesTheAnswer() {
        HStockHqReq req = new HStockHqReq();
        req.stHeader = RequestHeaders.buildHeader(RuntimeEnvironment.getApplication());
        req.stHeader.shtMarket = 1;
        req.vStock = new HStockUnique[]{new HStockUnique((short) 1, "600000"), new HStockUnique((short) 0, "000001")};
        req.vBitmap = new byte[]{1, 2};
        HQSysRequestFactory.StockHqRequest request =
                new HQSysRequestFactory(RuntimeEnvironment.getApplication(), "hq").newStockHqRequest(req);

        WupPacket out = new WupPacket();
        request.fillRequest(out);
        WupStream sent = new WupStream();
        sent.decode(out.encode());
        HStockHqReq body = sent.readStruct("stReq", new HStockHqReq());
        assertEquals(1, body.stHeader.shtMarket);
        assertEquals("000001", body.vStock[1].sCode);
        assertArrayEquals(new byte[]{1, 2}, body.vBitmap);

        HStockHq hq = new HStockHq();
        hq.sCode = "600000";
        hq.stSimHq = new HStockSimHq();
        hq.stSimHq.fNowPrice = 10.5;
        HStockHqRsp rsp = new HStockHqRsp();
        rsp.vStockHq = new HStockHq[]{hq};
        WupPacket answer = new WupPacket();
        // The answer carries the result code under the empty name and the body under "stRsp",
        // which is the layout decodeResponse is fed here.
        answer.put("", 0);
        answer.put("stRsp", rsp);
        // The answer is encoded and then decoded into a fresh packet, so decodeResponse reads
        // bytes as they would arrive rather than the objects put in above.
        WupPacket received = new WupPacket();
        received.decode(answer.encode());
        HQSysRequestFactory.StockHqResult result = request.decodeResponse(received);
        assertEquals(0, result.resultCode);
        assertEquals("600000", result.response.vStockHq[0].sCode);
        assertEquals(10.5, result.response.vStockHq[0].stSimHq.fNowPrice, 0);
    }
}
