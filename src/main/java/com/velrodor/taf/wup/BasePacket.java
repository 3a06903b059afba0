/*
 * Encodes the request and response envelope as a JCE struct with fields at tags 1 to 10 in
 * declaration order. writeTo writes every tag, and readFrom takes each one as required. readFrom
 * passes the field's current value or a prototype so TARS knows the type to decode, and a missing
 * tag throws.
 */
package com.velrodor.taf.wup;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The envelope of every request and response: the servant and function it is for, its request
 * id, and the payload in sBuffer. Tags 1 to 10, all read as required.
 */
public final class BasePacket extends JceStruct {

    /**
     * Prototype for readMap: its single String-to-String entry tells the decoder the key and value
     * types, and it is shared by context and status.
     */
    static Map<String, String> cache_context;

    static {
        cache_context = new HashMap<>();
        cache_context.put("", "");
    }

    public short iVersion = 0;
    public byte cPacketType = 0;
    public int iMessageType = 0;
    public int iRequestId = 0;
    public String sServantName = "";
    public String sFuncName = "";
    /**
     * Non-null defaults, so writeTo never hands TARS a null field.
     */
    public byte[] sBuffer = new byte[0];
    public int iTimeout = 0;
    public Map<String, String> context = new HashMap<>();
    public Map<String, String> status = new HashMap<>();

    public BasePacket() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iVersion, 1);
        os.write(cPacketType, 2);
        os.write(iMessageType, 3);
        os.write(iRequestId, 4);
        os.write(sServantName, 5);
        os.write(sFuncName, 6);
        os.write(sBuffer, 7);
        os.write(iTimeout, 8);
        os.write(context, 9);
        os.write(status, 10);
    }

    @Override
    public void readFrom(JceInputStream is) {
        iVersion = is.read(iVersion, 1, true);
        cPacketType = is.read(cPacketType, 2, true);
        iMessageType = is.read(iMessageType, 3, true);
        iRequestId = is.read(iRequestId, 4, true);
        sServantName = is.readString(5, true);
        sFuncName = is.readString(6, true);
        // The one-byte array only marks the type; the decoded bytes replace it.
        sBuffer = is.read(new byte[1], 7, true);
        iTimeout = is.read(iTimeout, 8, true);
        context = is.readMap(cache_context, 9, true);
        status = is.readMap(cache_context, 10, true);
    }
}
