/*
 * Pairs an HVipProduct struct at tag 0 with an int at tag 1 and a long at tag 2. writeTo always
 * emits tags 1 and 2. It skips tag 0 when vipProduct is null, which is the default.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TgVipProduct extends JceStruct {
    public HVipProduct vipProduct;
    public int buyStatus;
    public long endTime;
    public TgVipProduct() {
        this.vipProduct = null;
        this.buyStatus = 0;
        this.endTime = 0;
    }
    public TgVipProduct(HVipProduct vipProduct, int buyStatus, long endTime) {
        this.vipProduct = vipProduct;
        this.buyStatus = buyStatus;
        this.endTime = endTime;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // cache_vipProduct, a shared empty HVipProduct, is passed to readStruct as the type
        // sample, and the result is cast back to HVipProduct.
        this.vipProduct = (HVipProduct) _is.readStruct(cache_vipProduct, 0, false);
        this.buyStatus = _is.readInt(this.buyStatus, 1, false);
        this.endTime = _is.readLong(this.endTime, 2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        HVipProduct vipProduct = this.vipProduct;
        if (vipProduct != null) {
            _os.writeStruct(vipProduct, 0);
        }
        _os.writeInt(this.buyStatus, 1);
        _os.writeLong(this.endTime, 2);
        _os.endWrite();
    }
    static HVipProduct cache_vipProduct = new HVipProduct();
}
