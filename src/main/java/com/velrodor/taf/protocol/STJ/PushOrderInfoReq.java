/*
 * Carries one order record pushed to a service: order, account and product identifiers, time,
 * status, prices, channel and platform data. writeTo lays the fourteen fields out under tags 0 to
 * 13 in order, skipping any string that is null, and readFrom reads the same tags back, each with
 * the flag false. The order time is the only long field and is written with writeLong at tag 2;
 * every other number is an int.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 推送订单信息接口
 */
public final class PushOrderInfoReq extends JceStruct {
    /**
     * 订单ID
     */
    public String sOrderId = "";

    /**
     * 账号ID
     */
    public String sUid = "";

    /**
     * 订单时间
     */
    public long iTime = 0L;

    /**
     * 订单状态
     */
    public int iStatus = 0;

    /**
     * 商品ID
     */
    public String sProductId = "";

    /**
     * 商品单价
     */
    public int iTotalPrice = 0;

    /**
     * 实际支付金额
     */
    public int iPayTotal = 0;

    /**
     * 推广者ID
     */
    public String sTGUid = "";

    /**
     * 来源渠道
     */
    public int iChannel = 0;

    /**
     * 平台id
     */
    public int iPlat = 0;

    /**
     * 客户端版本号
     */
    public int iAppVersion = 0;

    /**
     * 订单类型
     */
    public int iTradeType = 0;

    /**
     * 备用1
     */
    public String sExt1 = "";

    /**
     * 购买时长
     */
    public int iTotalDay = 0;

    public PushOrderInfoReq() {
    }

    /**
     * Parameters follow tag order 0 through 13 and are stored unchanged, with no null or range
     * checks.
     */
    public PushOrderInfoReq(String sOrderId, String sUid, long iTime, int iStatus, String sProductId, int iTotalPrice, int iPayTotal, String sTGUid, int iChannel, int iPlat, int iAppVersion, int iTradeType, String sExt1, int iTotalDay) {
        this.sOrderId = sOrderId;
        this.sUid = sUid;
        this.iTime = iTime;
        this.iStatus = iStatus;
        this.sProductId = sProductId;
        this.iTotalPrice = iTotalPrice;
        this.iPayTotal = iPayTotal;
        this.sTGUid = sTGUid;
        this.iChannel = iChannel;
        this.iPlat = iPlat;
        this.iAppVersion = iAppVersion;
        this.iTradeType = iTradeType;
        this.sExt1 = sExt1;
        this.iTotalDay = iTotalDay;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Strings are guarded, so a null identifier leaves its tag out of the output; int and long
        // fields have no such guard and are always written, so a zero price still appears in the
        // output.
        if (null != sOrderId) {
            _os.writeString(sOrderId, 0);
        }

        if (null != sUid) {
            _os.writeString(sUid, 1);
        }

        _os.writeLong(iTime, 2);
        _os.writeInt(iStatus, 3);
        if (null != sProductId) {
            _os.writeString(sProductId, 4);
        }

        _os.writeInt(iTotalPrice, 5);
        _os.writeInt(iPayTotal, 6);
        if (null != sTGUid) {
            _os.writeString(sTGUid, 7);
        }

        _os.writeInt(iChannel, 8);
        _os.writeInt(iPlat, 9);
        _os.writeInt(iAppVersion, 10);
        _os.writeInt(iTradeType, 11);
        if (null != sExt1) {
            _os.writeString(sExt1, 12);
        }

        // iTotalDay holds the last tag, 13; a new field would take tag 14 in both writeTo and
        // readFrom.
        _os.writeInt(iTotalDay, 13);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // String reads take no fallback value, so after readFrom each string field holds whatever
        // readString returns for its tag, while each numeric read passes the field's current value
        // in.
        sOrderId = _is.readString(0, false);
        sUid = _is.readString(1, false);
        iTime = _is.readLong(iTime, 2, false);
        iStatus = _is.readInt(iStatus, 3, false);
        sProductId = _is.readString(4, false);
        iTotalPrice = _is.readInt(iTotalPrice, 5, false);
        iPayTotal = _is.readInt(iPayTotal, 6, false);
        sTGUid = _is.readString(7, false);
        iChannel = _is.readInt(iChannel, 8, false);
        iPlat = _is.readInt(iPlat, 9, false);
        iAppVersion = _is.readInt(iAppVersion, 10, false);
        iTradeType = _is.readInt(iTradeType, 11, false);
        sExt1 = _is.readString(12, false);
        iTotalDay = _is.readInt(iTotalDay, 13, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
