/*
 * Converts a response holding a result code, a stock code, a map of StockHoldList values keyed by
 * string and a message to and from a JCE tagged stream. writeTo emits the fields under tags 0 to 3
 * and readFrom reads the same tags back, so both sides must keep the numbering in step. The static
 * map template tells the reader which key and value types to build for tag 2.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * 累计持股返回
 */
public final class AccumulatHoldStockRsp extends JceStruct
{
    public int iRet;

    public String sStkCode;

    public Map<String, StockHoldList> vStockHoldList;

    public String sMsg;

    public AccumulatHoldStockRsp() {
        this.iRet = 0;
        this.sStkCode = "";
        this.vStockHoldList = null;
        this.sMsg = "";
    }

    public AccumulatHoldStockRsp(int iRet, String sStkCode, Map<String, StockHoldList> vStockHoldList, String sMsg) {
        this.iRet = iRet;
        this.sStkCode = sStkCode;
        this.vStockHoldList = vStockHoldList;
        this.sMsg = sMsg;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // iRet is a primitive, so tag 0 is written on every call, even when its value is 0.
        _os.writeInt(this.iRet, 0);
        if (null != this.sStkCode) {
            _os.writeString(this.sStkCode, 1);
        }
        // The map starts null in the default constructor, so a fresh instance writes only tags 0,
        // 1 and 3.
        if (null != this.vStockHoldList) {
            _os.writeMap(this.vStockHoldList, 2);
        }
        if (null != this.sMsg) {
            _os.writeString(this.sMsg, 3);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The current iRet is passed in as the default for tag 0.
        this.iRet = _is.readInt(this.iRet, 0, false);
        this.sStkCode = _is.readString(1, false);
        // The raw Map cast lets the typed template pass through readMap, and the result is cast
        // back to the generic type unchecked.
        this.vStockHoldList = (Map<String, StockHoldList>)_is.readMap((Map)cache_vStockHoldList, 2, false);
        this.sMsg = _is.readString(3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    static Map<String, StockHoldList> cache_vStockHoldList;

    static {
        // One entry with an empty key and a new StockHoldList gives readMap a sample of the key
        // and value types.
        cache_vStockHoldList = new HashMap<String, StockHoldList>();
        StockHoldList list = new StockHoldList();
        cache_vStockHoldList.put("", list);
    }
}
