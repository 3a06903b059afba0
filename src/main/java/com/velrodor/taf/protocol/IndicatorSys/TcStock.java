/*
 * Describes one stock by shtMarket, sCode and sName, with three doubles, an isOneBoard flag and a
 * string-to-string map mapTcList, serialized as a JCE struct under tags 1 to 8. Reading goes
 * through JceInputStream in tag order and uses a static sample map to tell the stream what to
 * decode for tag 8. Writing mirrors the same tags and omits any null reference.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class TcStock extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";
    public double dOpenPrice = 0;
    public double aucZdf = 0;
    public double ztPrice = 0;
    /**
     * Defaults to true, and readFrom passes the current value as the fallback, so a fresh instance
     * reading a stream without tag 7 ends with true, not false.
     */
    public boolean isOneBoard = true;
    public Map<String, String> mapTcList = null;
    /**
     * Template shared by all instances and handed to readMap; the static block gives it one
     * empty-string entry so the reader has a key and value sample to decode against.
     */
    static Map<String, String> cache_mapTcList = new HashMap<>();

    public TcStock() {
    }

    public TcStock(short shtMarket, String sCode, String sName, double dOpenPrice, double aucZdf, double ztPrice, boolean isOneBoard, Map<String, String> mapTcList) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.dOpenPrice = dOpenPrice;
        this.aucZdf = aucZdf;
        this.ztPrice = ztPrice;
        this.isOneBoard = isOneBoard;
        this.mapTcList = mapTcList;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        shtMarket = _is.readShort(shtMarket, 1, false);
        sCode = _is.readString(2, false);
        sName = _is.readString(3, false);
        dOpenPrice = _is.readDouble(dOpenPrice, 4, false);
        aucZdf = _is.readDouble(aucZdf, 5, false);
        ztPrice = _is.readDouble(ztPrice, 6, false);
        isOneBoard = _is.readBoolean(isOneBoard, 7, false);
        // mapTcList starts as null, and writeTo leaves out tag 8 for as long as it stays null.
        mapTcList = _is.readMap(cache_mapTcList, 8, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeShort(shtMarket, 1);
        if (sCode != null) {
            _os.writeString(sCode, 2);
        }
        if (sName != null) {
            _os.writeString(sName, 3);
        }
        _os.writeDouble(dOpenPrice, 4);
        _os.writeDouble(aucZdf, 5);
        _os.writeDouble(ztPrice, 6);
        _os.writeBoolean(isOneBoard, 7);
        if (mapTcList != null) {
            _os.writeMap(mapTcList, 8);
        }
        _os.endWrite();
    }

    static {
        cache_mapTcList.put("", "");
    }
}
