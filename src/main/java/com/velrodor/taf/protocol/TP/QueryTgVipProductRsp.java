/*
 * Holds the reply to the TgVip product query: an int code, a message and an array of TgVipProduct
 * under JCE tags 0, 1 and 2. readFrom and writeTo must use the same tag for each field. writeTo
 * always writes ret but skips message or data when null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryTgVipProductRsp extends JceStruct {
    public int ret;
    public String message;
    public TgVipProduct[] data;
    public QueryTgVipProductRsp() {
        this.ret = 0;
        this.message = "";
        // data starts null, so writeTo leaves tag 2 out until an array is set.
        this.data = null;
    }
    public QueryTgVipProductRsp(int ret, String message, TgVipProduct[] data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        // cache_data, a one-element array holding a default TgVipProduct, is passed to readArray
        // as the sample for the element type.
        this.data = _is.readArray(cache_data, 2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            _os.writeString(message, 1);
        }
        TgVipProduct[] data = this.data;
        if (data != null) {
            _os.writeArray(data, 2);
        }
        _os.endWrite();
    }
    static int cache_ret;
    static TgVipProduct[] cache_data;
    static {
        TgVipProduct[] products = new TgVipProduct[1];
        cache_data = products;
        TgVipProduct product = new TgVipProduct();
        products[0] = product;
    }
}
