/*
 * Holds fourteen string fields under tags 0 to 13 and moves them to and from a JCE stream.
 * readFrom reads each tag in ascending order between beginRead and endRead, and writeTo writes the
 * same tags in the same order between beginWrite and endWrite. Every field is a string, so each
 * write is guarded by a null check. The value endRead returns is what the next beginWrite
 * receives.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 标准版的订单信息
 */
public final class CriterionOrderInfo extends JceStruct {

    /**
     * ios权益 id
     */
    public String iosRightId = "";

    /**
     * ios订单的路径
     */
    public String iosOrderUrl = "";

    /**
     * ios回调地址
     */
    public String iosCallbackUrl = "";

    /**
     * ios渠道特殊包的权益id
     */
    public String iosSpecialRightId = "";

    /**
     * 普通通道：权益id
     */
    public String rightId = "";

    /**
     * 普通通道：订单
     */
    public String orderUrl = "";

    /**
     * 普通通道回调
     */
    public String callbackUrl = "";

    /**
     * 普通通道渠道特殊包的权益id
     */
    public String specialRightId = "";

    /**
     * 展示给用户的价格
     */
    public String iosDisPlayPrice = "";

    /**
     * 展示在非ios价格
     */
    public String disPlayPrice = "";

    /**
     * 会员版IOS下单 的地址，
     */
    public String iosMemberOrderUrl = "";
    /**
     * Tag 11, following iosMemberOrderUrl at tag 10.
     */
    public String memberOrderUrl = "";

    /**
     * 会员版 价格，
     */
    public String iosMemberDisPlayPrice = "";
    /**
     * Tag 13, the last tag. Like every price field here it is a string, so these values are
     * carried as text rather than numbers.
     */
    public String memberDisPlayPrice = "";


    /**
     * Leaves all fields as empty strings, so writeTo on a fresh instance emits every tag from 0 to
     * 13.
     */
    public CriterionOrderInfo() {
    }

    /**
     * Parameters follow tag order 0 to 13. Passing null for any of them stores null, and writeTo
     * then skips that tag.
     */
    public CriterionOrderInfo(String iosRightId, String iosOrderUrl, String iosCallbackUrl, String iosSpecialRightId, String rightId, String orderUrl, String callbackUrl, String specialRightId, String iosDisPlayPrice, String disPlayPrice, String iosMemberOrderUrl, String memberOrderUrl, String iosMemberDisPlayPrice, String memberDisPlayPrice) {
        this.iosRightId = iosRightId;
        this.iosOrderUrl = iosOrderUrl;
        this.iosCallbackUrl = iosCallbackUrl;
        this.iosSpecialRightId = iosSpecialRightId;
        this.rightId = rightId;
        this.orderUrl = orderUrl;
        this.callbackUrl = callbackUrl;
        this.specialRightId = specialRightId;
        this.iosDisPlayPrice = iosDisPlayPrice;
        this.disPlayPrice = disPlayPrice;
        this.iosMemberOrderUrl = iosMemberOrderUrl;
        this.memberOrderUrl = memberOrderUrl;
        this.iosMemberDisPlayPrice = iosMemberDisPlayPrice;
        this.memberDisPlayPrice = memberDisPlayPrice;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Reads go strictly by ascending tag: ios fields at 0 to 3, then the non-ios ones at 4 to
        // 7, prices at 8 and 9, and member fields at 10 to 13.
        this.iosRightId = _is.readString(0, false);
        this.iosOrderUrl = _is.readString(1, false);
        this.iosCallbackUrl = _is.readString(2, false);
        this.iosSpecialRightId = _is.readString(3, false);
        this.rightId = _is.readString(4, false);
        this.orderUrl = _is.readString(5, false);
        this.callbackUrl = _is.readString(6, false);
        this.specialRightId = _is.readString(7, false);
        this.iosDisPlayPrice = _is.readString(8, false);
        this.disPlayPrice = _is.readString(9, false);
        this.iosMemberOrderUrl = _is.readString(10, false);
        this.memberOrderUrl = _is.readString(11, false);
        this.iosMemberDisPlayPrice = _is.readString(12, false);
        this.memberDisPlayPrice = _is.readString(13, false);
        // The value endRead returns is kept in the inherited field and reused by beginWrite in
        // writeTo.
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // Each field is written only when non-null; with only rightId null, the output runs tags 0
        // to 3 and then 5 to 13.
        if (this.iosRightId != null) {
            _os.writeString(this.iosRightId, 0);
        }
        if (this.iosOrderUrl != null) {
            _os.writeString(this.iosOrderUrl, 1);
        }
        if (this.iosCallbackUrl != null) {
            _os.writeString(this.iosCallbackUrl, 2);
        }
        if (this.iosSpecialRightId != null) {
            _os.writeString(this.iosSpecialRightId, 3);
        }
        if (this.rightId != null) {
            _os.writeString(this.rightId, 4);
        }
        if (this.orderUrl != null) {
            _os.writeString(this.orderUrl, 5);
        }
        if (this.callbackUrl != null) {
            _os.writeString(this.callbackUrl, 6);
        }
        if (this.specialRightId != null) {
            _os.writeString(this.specialRightId, 7);
        }
        if (this.iosDisPlayPrice != null) {
            _os.writeString(this.iosDisPlayPrice, 8);
        }
        if (this.disPlayPrice != null) {
            _os.writeString(this.disPlayPrice, 9);
        }
        if (this.iosMemberOrderUrl != null) {
            _os.writeString(this.iosMemberOrderUrl, 10);
        }
        if (this.memberOrderUrl != null) {
            _os.writeString(this.memberOrderUrl, 11);
        }
        if (this.iosMemberDisPlayPrice != null) {
            _os.writeString(this.iosMemberDisPlayPrice, 12);
        }
        if (this.memberDisPlayPrice != null) {
            _os.writeString(this.memberDisPlayPrice, 13);
        }
        // endWrite closes the struct after tag 13.
        _os.endWrite();
    }
}
