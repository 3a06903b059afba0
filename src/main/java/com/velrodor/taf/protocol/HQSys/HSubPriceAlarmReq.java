/*
 * Carries a price-alarm subscription request through the JCE streams. writeTo encodes the five
 * fields under tags 1 to 5, and readFrom decodes them under the same tags in the same order, so a
 * tag changed in one method must change in the other. Both methods share the inherited double
 * precision: it is set on the output before anything is written and copied back from the input
 * after reading.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 价格提醒订阅请求接口
 */
public final class HSubPriceAlarmReq extends JceStruct {

    public int eSubType = 0;
    public String sUid = "";
    public short shtMarket = 0;
    public String sCode = "";
    public Map<Integer, Double> mParam = null;

    public HSubPriceAlarmReq() {
    }

    public HSubPriceAlarmReq(int eSubType, String sUid, short shtMarket, String sCode, Map<Integer, Double> mParam) {
        this.eSubType = eSubType;
        this.sUid = sUid;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.mParam = mParam;
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(eSubType, 1);
        os.writeString(sUid, 2);
        os.writeShort(shtMarket, 3);
        os.writeString(sCode, 4);
        os.writeMap(mParam, 5);
        os.endWrite();
    }

    static int cache_eSubType = 0;
    static Map<Integer, Double> cache_mParam = new HashMap<Integer, Double>();

    static {
        cache_mParam.put(0, 0.0);
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
        is.beginRead();
        // Every tag here is read with the third argument true, and writeTo puts no null guard on
        // any of the five fields, unlike most structs in this package.
        eSubType = is.readInt(eSubType, 1, true);
        sUid = is.readString(2, true);
        shtMarket = is.readShort(shtMarket, 3, true);
        sCode = is.readString(4, true);
        // The static map, seeded once with the single entry 0 → 0.0, is passed in for tag 5 and
        // the result is cast back to Map<Integer, Double>. Because the map is static, every
        // instance shares it.
        mParam = (Map<Integer, Double>) is.a((Object) cache_mParam, 5, true);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
