/*
 * Checks that a WupPacket's envelope (servant, function, request id and version) and its named
 * values survive encode followed by WupStream.decode. It also checks how absent names are read and
 * how a replaced buffer is read.
 */
package com.velrodor.taf.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.velrodor.taf.protocol.HQSys.HAlarmInfo;

import org.junit.Test;

import java.nio.ByteBuffer;

public class WupPacketTest {

    @Test
    public void packetEncodedAndDecodedKeepsEnvelopeAndNamedValues() {
        WupPacket request = new WupPacket();
        request.setServantName("hq.AlarmServer");
        request.setFuncName("getAlarm");
        request.setRequestId(42);
        request.put("", 7);
        request.put("stRsp", new HAlarmInfo((short) 1, "600000", 2, new String[]{"u"}, 5L, "m", 0.1));
        byte[] wire = request.encode();
        // The encoded bytes begin with a 4-byte big-endian int that equals the length of the whole
        // packet, including those 4 bytes.
        assertEquals(wire.length, ByteBuffer.wrap(wire).getInt());

        WupStream response = new WupStream();
        response.decode(wire);
        assertEquals("hq.AlarmServer", response.getServantName());
        assertEquals("getAlarm", response.getFuncName());
        assertEquals(42, response.getRequestId());
        assertEquals(WupPacket.VERSION, response.getVersion());
        assertEquals(7, response.readInt("", 0));
        HAlarmInfo fallback = new HAlarmInfo();
        HAlarmInfo info = response.readStruct("stRsp", fallback);
        // When the name is present, readStruct returns a newly read object rather than the
        // fallback it was given.
        assertNotSame(fallback, info);
        assertEquals("600000", info.sCode);
        assertEquals(0.1, info.fThreshold, 0);

        // a name the packet lacks gives the caller's fallback
        assertEquals(-1, response.getInt("ret", -1));
        assertSame(fallback, response.get("rsp", fallback));

        // a replaced buffer is read anew
        WupPacket other = new WupPacket();
        other.put("", 9);
        other.encode();
        // After setBuffer, values are read from the new bytes, so the empty name gives 9 from the
        // other packet rather than 7.
        response.setBuffer(other.getBuffer());
        assertEquals(9, response.getInt("", 0));
    }
}
