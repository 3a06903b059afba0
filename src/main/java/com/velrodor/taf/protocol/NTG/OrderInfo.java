/*
 * Carries an order record of eight strings (product and price text plus several URLs) and two int
 * codes, and maps it to JCE tags 0 to 9. Every tag is optional on read. writeTo leaves out any
 * string that is null but always writes the two ints at tags 8 and 9, so the output holds between
 * two and ten tagged values. readFrom and writeTo list the tags in the same rising order, and both
 * must be edited together when a field is added.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 订单信息
 * 
 * @class OrderInfo
 */
public final class OrderInfo extends JceStruct {

    public String productId = "";
    public String orderUrl = "";
    public String rightId = "";
    public String callBackUrl = "";
    public String memberOrderUrl = "";
    public String disPlayPrice = "";
    public String disOldPlayPrice = "";
    public String productName = "";
    // 产品类型
    public int type = 0;
    // 购买状态
    public int buyStatus = 0;


    public OrderInfo() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The strings at tags 0 to 7 come first, then the ints at 8 and 9; the int reads pass the
        // current field value into readInt.
        productId = jceInputStream.readString(0, false);
        orderUrl = jceInputStream.readString(1, false);
        rightId = jceInputStream.readString(2, false);
        callBackUrl = jceInputStream.readString(3, false);
        memberOrderUrl = jceInputStream.readString(4, false);
        disPlayPrice = jceInputStream.readString(5, false);
        disOldPlayPrice = jceInputStream.readString(6, false);
        productName = jceInputStream.readString(7, false);
        type = jceInputStream.readInt(type, 8, false);
        buyStatus = jceInputStream.readInt(buyStatus, 9, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // Each string has its own null check, so one null field drops only its own tag and the
        // other strings still go out.
        if (null != productId) {
            jceOutputStream.writeString(productId, 0);
        }
        if (null != orderUrl) {
            jceOutputStream.writeString(orderUrl, 1);
        }
        if (null != rightId) {
            jceOutputStream.writeString(rightId, 2);
        }
        if (null != callBackUrl) {
            jceOutputStream.writeString(callBackUrl, 3);
        }
        if (null != memberOrderUrl) {
            jceOutputStream.writeString(memberOrderUrl, 4);
        }
        if (null != disPlayPrice) {
            jceOutputStream.writeString(disPlayPrice, 5);
        }
        if (null != disOldPlayPrice) {
            jceOutputStream.writeString(disOldPlayPrice, 6);
        }
        if (null != productName) {
            jceOutputStream.writeString(productName, 7);
        }
        // type and buyStatus have no null case and are always written, even at their default of 0.
        jceOutputStream.writeInt(type, 8);
        jceOutputStream.writeInt(buyStatus, 9);
        jceOutputStream.endWrite();
    }


    /**
     * Assigns every argument as given; passing null for a string here means writeTo skips that
     * tag.
     */
    public OrderInfo(String productId, String orderUrl, String rightId, String callBackUrl, String memberOrderUrl,
            String disPlayPrice, String disOldPlayPrice, String productName, int type, int buyStatus) {
        this.productId = productId;
        this.orderUrl = orderUrl;
        this.rightId = rightId;
        this.callBackUrl = callBackUrl;
        this.memberOrderUrl = memberOrderUrl;
        this.disPlayPrice = disPlayPrice;
        this.disOldPlayPrice = disOldPlayPrice;
        this.productName = productName;
        this.type = type;
        this.buyStatus = buyStatus;
    }
}
