/*
 * Describes an order level as an order quantity, an order count and an order price, encoded as two
 * ints and a double under tags 1, 2 and 3.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HBuySellData extends JceStruct {
    public int orderQuantity = 0;
    public int orderNum = 0;
    public double fOrderPrice = 0;

    public HBuySellData() {
    }

    public HBuySellData(int orderQuantity, int orderNum, double fOrderPrice) {
        this.orderQuantity = orderQuantity;
        this.orderNum = orderNum;
        this.fOrderPrice = fOrderPrice;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(orderQuantity, 1);
        _os.writeInt(orderNum, 2);
        _os.writeDouble(fOrderPrice, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Every tag is optional here, and each field is passed as its own default, so a missing
        // tag leaves that field at 0 on a fresh object or at its earlier value on a reused one.
        orderQuantity = _is.readInt(orderQuantity, 1, false);
        orderNum = _is.readInt(orderNum, 2, false);
        fOrderPrice = _is.readDouble(fOrderPrice, 3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
