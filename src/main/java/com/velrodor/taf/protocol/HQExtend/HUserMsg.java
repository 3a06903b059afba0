/*
 * A message record tied to a stock, serialized under tags 1 to 11; it holds type codes, several
 * texts, a long time value and a tag color. readFrom decodes the nested HStock through a shared
 * static prototype. It passes the current value as the fallback for the int and long fields and
 * takes the strings without a fallback. writeTo writes the same tags in order, skipping the stock
 * or any string that is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HUserMsg extends JceStruct {
    public HStock stStock = null;

    public int iType = 0;

    public String sTitle = "";

    public String sMsg = "";

    public long lTime = 0;

    public String sAppTitle = "";

    public String sUrl = "";

    public int eMsgType = 0;

    public String sMsgName = "";

    public String sTag = "";

    public int iTagColor = 0;

    public HUserMsg() {
    }

    public HUserMsg(HStock stStock, int iType, String sTitle, String sMsg, long lTime, String sAppTitle, String sUrl, int eMsgType, String sMsgName, String sTag, int iTagColor) {
        this.stStock = stStock;
        this.iType = iType;
        this.sTitle = sTitle;
        this.sMsg = sMsg;
        this.lTime = lTime;
        this.sAppTitle = sAppTitle;
        this.sUrl = sUrl;
        this.eMsgType = eMsgType;
        this.sMsgName = sMsgName;
        this.sTag = sTag;
        this.iTagColor = iTagColor;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // Numbering starts at tag 1, and both readFrom and writeTo use nothing under tag 0.
        this.stStock = (HStock) _is.readStruct(stStockCache, 1, false);
        this.iType = _is.readInt(this.iType, 2, false);
        this.sTitle = _is.readString(3, false);
        this.sMsg = _is.readString(4, false);
        // lTime is a long at tag 5 on both sides, and its fallback is the current value, which is
        // 0 on a new instance.
        this.lTime = _is.readLong(this.lTime, 5, false);
        this.sAppTitle = _is.readString(6, false);
        this.sUrl = _is.readString(7, false);
        // eMsgType is handled as a plain int, so any value in the stream is stored without a check
        // against a set of allowed codes.
        this.eMsgType = _is.readInt(this.eMsgType, 8, false);
        this.sMsgName = _is.readString(9, false);
        this.sTag = _is.readString(10, false);
        this.iTagColor = _is.readInt(this.iTagColor, 11, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        // The precision flag copied in readFrom is restored before the first field goes out.
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stStock) {
            _os.writeStruct(this.stStock, 1);
        }
        _os.writeInt(this.iType, 2);
        // Each string is checked separately, so one null string drops only its own tag while the
        // later tags are still written.
        if (null != this.sTitle) {
            _os.writeString(this.sTitle, 3);
        }
        if (null != this.sMsg) {
            _os.writeString(this.sMsg, 4);
        }
        _os.writeLong(this.lTime, 5);
        if (null != this.sAppTitle) {
            _os.writeString(this.sAppTitle, 6);
        }
        if (null != this.sUrl) {
            _os.writeString(this.sUrl, 7);
        }
        _os.writeInt(this.eMsgType, 8);
        if (null != this.sMsgName) {
            _os.writeString(this.sMsgName, 9);
        }
        if (null != this.sTag) {
            _os.writeString(this.sTag, 10);
        }
        _os.writeInt(this.iTagColor, 11);
        _os.endWrite();
    }

    // prototype used when deserializing the nested struct
    static HStock stStockCache;

    static {
        stStockCache = new HStock();
    }

    static int eMsgTypeCache;

    static {
        eMsgTypeCache = 0;
    }

}
