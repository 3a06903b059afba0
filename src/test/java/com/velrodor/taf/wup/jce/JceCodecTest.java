/*
 * Tests the Jce struct codec. Structs written with JceOutputStream and read back with
 * JceInputStream must keep each field, including nested structs, arrays, maps and byte arrays. A
 * double's encoded width depends on _jce_double_precision_ and on the value itself. A read throws
 * TarsDecodeException when a field is absent or carries the wrong type. Comparing the helper's
 * bytes for an original struct and its read-back copy checks that reading loses nothing the writer
 * puts out.
 */
package com.velrodor.taf.wup.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qq.tars.protocol.tars.exc.TarsDecodeException;
import com.velrodor.taf.protocol.Comm.HFileInfo;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HBoardInfo;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HQtExtend2;
import com.velrodor.taf.protocol.HQExtend.HStockMainTCInfo;
import com.velrodor.taf.protocol.HQSys.HAlarmInfo;
import com.velrodor.taf.protocol.HQSys.HIndexServerAddrRsp;
import com.velrodor.taf.protocol.HQSys.HIndexServerConfig;

import org.junit.Test;

import java.util.HashMap;

public class JceCodecTest {

    private static byte[] encode(JceStruct s) {
        JceOutputStream os = new JceOutputStream();
        s.writeTo(os);
        return os.toByteArray();
    }

    /** Structs of all four stream names, nested in one another, with every field type they use. */
    @Test
    public void structWrittenAndReadBackKeepsEveryField() {
        HQtExtend q = new HQtExtend();
        // Set so that doubles such as 1712.34, which a float cannot hold exactly, go out at full
        // width; extData sets its own flag because each struct carries one.
        q._jce_double_precision_ = true;
        q.market = 1;
        q.code = "600519";
        q.name = "股票甲";
        q.type = 7;
        q.price = 1712.34;
        q.tcFlag = 3;
        q.bZT = true;
        q.fWeiBi = 0.25F;
        q.factorMd5 = 1234567890123L;
        q.vFactor = new String[]{"a", "b"};
        q.vZTYZ = new int[]{1, -2, 300000};
        HBS bs = new HBS();
        bs.s = 5;
        bs.days = 9;
        // The second HBS keeps its default field values, so defaults must round-trip as well.
        q.vBS = new HBS[]{bs, new HBS()};
        q.riskData = new HashMap<>();
        q.riskData.put(2, "risk");
        q.boardInfo = new HBoardInfo();
        q.boardInfo.lbDays = 4;
        q.extData = new HQtExtend2();
        q.extData._jce_double_precision_ = true;
        q.extData.holdChg = 1.5F;
        q.extData.bFirstZT = true;
        q.extData.viewpoint = "up";
        q.extData.zljm5Day = -0.3;
        q.mainTC = new HStockMainTCInfo();
        q.mainTC.name1 = "tc";
        q.mainTC.chg2 = 2.75;

        HQtExtend r = new HQtExtend();
        r.readFrom(new JceInputStream(encode(q)));

        assertEquals(1, r.market);
        assertEquals("600519", r.code);
        assertEquals("股票甲", r.name);
        assertEquals(7, r.type);
        assertEquals(1712.34, r.price, 0);
        assertEquals(3, r.tcFlag);
        assertTrue(r.bZT);
        assertEquals(0.25F, r.fWeiBi, 0);
        assertEquals(1234567890123L, r.factorMd5);
        assertArrayEquals(new String[]{"a", "b"}, r.vFactor);
        assertArrayEquals(new int[]{1, -2, 300000}, r.vZTYZ);
        assertEquals(2, r.vBS.length);
        assertEquals(9, r.vBS[0].days);
        assertEquals("risk", r.riskData.get(2));
        assertEquals(4, r.boardInfo.lbDays);
        assertEquals(1.5F, r.extData.holdChg, 0);
        assertTrue(r.extData.bFirstZT);
        assertEquals("up", r.extData.viewpoint);
        assertEquals(-0.3, r.extData.zljm5Day, 0);
        assertEquals("tc", r.mainTC.name1);
        assertEquals(2.75, r.mainTC.chg2, 0);
        // Equal encodings also cover the fields that the asserts above do not name.
        assertArrayEquals(encode(q), encode(r));

        HAlarmInfo a = new HAlarmInfo((short) 2, "000001", 3, new String[]{"u1"}, 20260101L, "msg", 9.5);
        HAlarmInfo b = new HAlarmInfo();
        b.readFrom(new JceInputStream(encode(a)));
        assertArrayEquals(encode(a), encode(b));
        assertEquals("000001", b.sCode);

        HIndexServerAddrRsp servers = new HIndexServerAddrRsp();
        HIndexServerConfig server = new HIndexServerConfig();
        server.sIP = "127.0.0.1";
        server.iPort = 8080;
        servers.mapSvr = new HashMap<>();
        // A map whose values are arrays of structs, the deepest nesting this test writes.
        servers.mapSvr.put(3, new HIndexServerConfig[]{server});
        HIndexServerAddrRsp serversBack = new HIndexServerAddrRsp();
        serversBack.readFrom(new JceInputStream(encode(servers)));
        assertEquals(8080, serversBack.mapSvr.get(3)[0].iPort);
        assertEquals("127.0.0.1", serversBack.mapSvr.get(3)[0].sIP);

        HFileInfo f = new HFileInfo();
        f.sName = "f";
        // The bytes include zero and negative values, so they must come back as signed bytes,
        // unchanged.
        f.vContent = new byte[]{0, 1, -1, 127};
        f.bReset = true;
        HFileInfo g = new HFileInfo();
        g.readFrom(new JceInputStream(encode(f)));
        assertArrayEquals(f.vContent, g.vContent);
        assertTrue(g.bReset);
    }

    /** A double goes out in 4 bytes only when a float holds it exactly and the struct asks for no double precision. */
    @Test
    public void doublePrecisionFollowsTheValuesRead() {
        // 0.5 is exact as a float, so with the flag left false the writer can send it in 4 bytes,
        // and reading it back leaves the flag false.
        HAlarmInfo exact = new HAlarmInfo((short) 0, "", 0, new String[0], 0, "", 0.5);
        HAlarmInfo back = new HAlarmInfo();
        back.readFrom(new JceInputStream(encode(exact)));
        assertFalse(back._jce_double_precision_);
        assertEquals(0.5, back.fThreshold, 0);

        HAlarmInfo fine = new HAlarmInfo((short) 0, "", 0, new String[0], 0, "", 0.1);
        // 0.1 has no exact float form, so it goes out as a full double; reading it sets the flag
        // on the reused struct and keeps 0.1 exact.
        back.readFrom(new JceInputStream(encode(fine)));
        assertTrue(back._jce_double_precision_);
        assertEquals(0.1, back.fThreshold, 0);

        exact._jce_double_precision_ = true;
        int wide = encode(exact).length;
        exact._jce_double_precision_ = false;
        // Only the flag differs between the two encodings, so the 4-byte gap is the difference
        // between a double's 8 bytes and a float's 4.
        assertEquals(4, wide - encode(exact).length);
    }

    @Test
    public void missingRequiredFieldOrWrongTypeFailsTheRead() {
        JceOutputStream missing = new JceOutputStream();
        // Only tag 1 is written, so every field HAlarmInfo reads under another tag is absent.
        missing.write((short) 1, 1);
        assertThrows(TarsDecodeException.class, () -> new HAlarmInfo().readFrom(new JceInputStream(missing.toByteArray())));

        JceOutputStream wrongType = new JceOutputStream();
        wrongType.write((short) 1, 1);
        // Tag 2 now carries an int, which HAlarmInfo does not accept at that tag, so this read
        // fails on the type rather than on absence.
        wrongType.write(5, 2);
        assertThrows(TarsDecodeException.class, () -> new HAlarmInfo().readFrom(new JceInputStream(wrongType.toByteArray())));
    }
}
