package com.velrodor.taf.wup;

import com.qq.tars.rpc.protocol.tup.UniAttribute;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.nio.ByteBuffer;

/**
 * A WUP packet: a {@link BasePacket} whose sBuffer holds named values, each encoded on its own
 * (the request struct under "stReq" or "req", the return code under "", the response under
 * "stRsp" or "rsp"). The named values are handed on to TARS' UniAttribute (version 3, UTF-8). On
 * the wire a packet is a 4-byte big-endian length, counting itself, then the BasePacket.
 *
 * UniPacket, WupStream and WupResponse are this packet under the names their callers use; the
 * methods at the end are the calls those callers make.
 */
public class WupPacket {

    public static final short VERSION = 3;

    protected final BasePacket packet = new BasePacket();

    /** The named values; decoded from sBuffer when first read, so a compressed buffer can be swapped first. */
    private UniAttribute data;

    public WupPacket() {
        packet.iVersion = VERSION;
    }

    public String getServantName() {
        return packet.sServantName;
    }

    public void setServantName(String servantName) {
        packet.sServantName = servantName;
    }

    public String getFuncName() {
        return packet.sFuncName;
    }

    public void setFuncName(String funcName) {
        packet.sFuncName = funcName;
    }

    public int getRequestId() {
        return packet.iRequestId;
    }

    public void setRequestId(int requestId) {
        packet.iRequestId = requestId;
    }

    /** The packet's version; a server marks a deflate-compressed buffer 103, an LZ4 one 101. */
    public int getVersion() {
        return packet.iVersion;
    }

    public byte[] getBuffer() {
        return packet.sBuffer;
    }

    /** Replaces the buffer, e.g. by its decompressed form; the named values are read anew from it. */
    public void setBuffer(byte[] buffer) {
        packet.sBuffer = buffer;
        data = null;
    }

    private UniAttribute data() {
        if (data == null) {
            data = new UniAttribute();
            data.useVersion3();
            if (packet.sBuffer != null && packet.sBuffer.length > 0) {
                data.decodeVersion3(packet.sBuffer);
            }
        }
        return data;
    }

    public <T> void put(String name, T value) {
        data().put(name, value);
    }

    /** The value under {@code name}, decoded as the type of {@code defaultValue}; that value when there is none. */
    public <T> T get(String name, T defaultValue) {
        if (!data().containsKey(name)) {
            return defaultValue;
        }
        return data().get(name, defaultValue, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return get(name, defaultValue);
    }

    public byte[] encode() {
        packet.sBuffer = data().encode();
        JceOutputStream os = new JceOutputStream(256);
        packet.writeTo(os);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(body.length + 4).putInt(body.length + 4).put(body).array();
    }

    public void decode(byte[] buffer) {
        packet.readFrom(new JceInputStream(buffer, 4));
        data = null;
    }

    // ---- the same calls under the other names that callers use

    public <T> T getStruct(String name, T defaultValue) { return get(name, defaultValue); }

    public <T> void write(String name, T value) { put(name, value); }
    public int readInt(String name, int defaultValue) { return getInt(name, defaultValue); }
    public <T> T readStruct(String name, T defaultValue) { return get(name, defaultValue); }

    public int getResultCode() { return getVersion(); }
    public byte[] getData() { return getBuffer(); }
    public void setData(byte[] buffer) { setBuffer(buffer); }
}
