/*
 * Response with a return code, a map from Integer keys to arrays of HLBStock, and a map from
 * Integer to Integer, at JCE tags 0, 1 and 2. The static prototype spells out the nested value
 * type of the first map so that readMap can rebuild arrays of HLBStock structs. iRet is always
 * written, and either map is omitted when null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HLBStockRsp extends JceStruct {

    static Map<Integer, HLBStock[]> cache_mapData;
    static Map<Integer, Integer> cache_mapLB;
    static {
        // The tag 1 prototype maps 0 to a one-element HLBStock array, which gives the key type,
        // the array value type and the element type in one entry; the tag 2 prototype maps 0 to 0.
        cache_mapData = new HashMap<Integer, HLBStock[]>();
        Integer dataKey = 0;
        HLBStock[] dataValue = new HLBStock[1];
        HLBStock stock = new HLBStock();
        dataValue[0] = stock;
        cache_mapData.put(dataKey, dataValue);
        cache_mapLB = new HashMap<Integer, Integer>();
        Integer lbKey = 0;
        Integer lbValue = 0;
        cache_mapLB.put(lbKey, lbValue);
    }
    public int iRet;
    public Map<Integer, HLBStock[]> mapData;
    public Map<Integer, Integer> mapLB;


    public HLBStockRsp() {
        iRet = 0;
        mapData = null;
        mapLB = null;
    }

    public HLBStockRsp(int iRet, Map<Integer, HLBStock[]> mapData, Map<Integer, Integer> mapLB) {
        this.iRet = iRet;
        this.mapData = mapData;
        this.mapLB = mapLB;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        iRet = jceInputStream.readInt(iRet, 0, false);
        // The raw Map cast skips generic checking, so the element types depend on the prototypes
        // above matching what the sender wrote.
        mapData = (Map)jceInputStream.readMap(cache_mapData, 1, false);
        mapLB = (Map)jceInputStream.readMap(cache_mapLB, 2, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(iRet, 0);
        if (mapData != null) {
            jceOutputStream.writeMap(mapData, 1);
        }

        if (mapLB != null) {
            jceOutputStream.writeMap(mapLB, 2);
        }

        jceOutputStream.endWrite();
    }
}
