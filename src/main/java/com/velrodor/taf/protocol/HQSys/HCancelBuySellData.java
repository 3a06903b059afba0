/*
 * Records a price and an order quantity, a double and a long under tags 1 and 2, both optional on
 * read.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCancelBuySellData extends JceStruct {
    public double fPrice = 0;
    public long orderQuantity = 0;

    public HCancelBuySellData() {
    }

    public HCancelBuySellData(double fPrice, long orderQuantity) {
        this.fPrice = fPrice;
        this.orderQuantity = orderQuantity;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeDouble(fPrice, 1);
        _os.writeLong(orderQuantity, 2);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each read passes the current field as its default, so a reused instance keeps its
        // previous price or quantity when a tag is missing.
        fPrice = _is.readDouble(fPrice, 1, false);
        orderQuantity = _is.readLong(orderQuantity, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
