/*
 * Holds a security code with a buy amount and a sell amount, and encodes them to and from a JCE
 * tagged stream under tags 0, 1 and 2. writeTo and readFrom use the same tag for each field, so
 * the numbering must match on both ends.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BuySellInfo extends JceStruct
{
    public String sSecUniCode;
    
    public float fBuyAmount;
    
    public float fSellAmount;
    
    public BuySellInfo() {
        this.sSecUniCode = "";
        this.fBuyAmount = 0.0f;
        this.fSellAmount = 0.0f;
    }
    
    /**
     * The string reference is stored as passed.
     */
    public BuySellInfo(final String sSecUniCode, final float fBuyAmount, final float fSellAmount) {
        this.sSecUniCode = sSecUniCode;
        this.fBuyAmount = fBuyAmount;
        this.fSellAmount = fSellAmount;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Only the string can be null; a null code leaves out tag 0 while both floats are still
        // written, giving tags 1 and 2 only.
        if (null != this.sSecUniCode) {
            _os.writeString(this.sSecUniCode, 0);
        }
        _os.writeFloat(this.fBuyAmount, 1);
        _os.writeFloat(this.fSellAmount, 2);
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        this.sSecUniCode = _is.readString(0, false);
        // Each float read passes the field's current value as the default for its tag.
        this.fBuyAmount = _is.readFloat(this.fBuyAmount, 1, false);
        this.fSellAmount = _is.readFloat(this.fSellAmount, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
