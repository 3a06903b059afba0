/*
 * Carries a channel id, an encode type, the data to encode and optional extra parameters as a JCE
 * struct on tags 1 to 4, and is the request that EncodeService places in its outgoing packet.
 */
package com.velrodor.taf.protocol.AT;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密请求
 */
public final class EncodeReq extends JceStruct {

    /**
     * 渠道id.
     */
    public String channelId;
    /**
     * 加密类型.
     */
    public int encodeType;
    /**
     * 需要加密的数据.
     */
    public String encodeData;
    /**
     * 扩展参数.
     */
    public Map<String, String> extendParam;

    public EncodeReq() {
        channelId = "";
        encodeType = 0;
        encodeData = "";
        extendParam = null;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        channelId = jceInputStream.readString(1, false);
        encodeType = jceInputStream.readInt(encodeType, 2, false);
        encodeData = jceInputStream.readString(3, false);
        // cache_extendParam is only a template that tells the reader the map's key and value
        // types.
        extendParam = jceInputStream.readMap(cache_extendParam, 4, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        // Null references are skipped, so their tags are absent on the wire; the default
        // constructor's empty strings are still written, while extendParam, null by default, is
        // left out until set.
        if (channelId != null) {
            jceOutputStream.writeString(channelId, 1);
        }
        jceOutputStream.writeInt(encodeType, 2);
        if (encodeData != null) {
            jceOutputStream.writeString(encodeData, 3);
        }
        if (extendParam != null) {
            jceOutputStream.writeMap(extendParam, 4);
        }
        jceOutputStream.writeEnd();
    }

    /**
     * Stores the caller's map by reference, so later changes to it appear in the next writeTo.
     */
    public EncodeReq(String channelId, int encodeType, String encodeData, Map<String, String> extendParam) {
        super();
        this.channelId = channelId;
        this.encodeType = encodeType;
        this.encodeData = encodeData;
        this.extendParam = extendParam;
    }

    static int cache_encodeType;
    static Map<String, String> cache_extendParam;

    static {
        cache_extendParam = new HashMap<String, String>();
        // One placeholder entry is needed because the reader takes the key and value types from an
        // existing entry.
        cache_extendParam.put("", "");
    }
}
