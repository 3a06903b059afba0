/*
 * Describes one record made of a trade date, a name string, an integer rank type, a branch name,
 * and buy and sell amounts, encoded under JCE tags 0 to 5. GetGGXQRes reads arrays of it by using
 * a default instance as its element template, so the no-argument constructor must stay usable.
 * Tags in writeTo and readFrom must line up field for field.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GGXQ extends JceStruct
{
    public String sTrdDate;
    
    public String sParaName;
    
    public int iRankType;
    
    public String sBranchName;
    
    public float fBuyAmount;
    
    public float fSellAmount;
    
    /**
     * All strings start as empty rather than null, so a default instance writes every tag from 0
     * through 5.
     */
    public GGXQ() {
        this.sTrdDate = "";
        this.sParaName = "";
        this.iRankType = 0;
        this.sBranchName = "";
        this.fBuyAmount = 0.0f;
        this.fSellAmount = 0.0f;
    }
    
    public GGXQ(final String sTrdDate, final String sParaName, final int iRankType, final String sBranchName, final float fBuyAmount, final float fSellAmount) {
        this.sTrdDate = sTrdDate;
        this.sParaName = sParaName;
        this.iRankType = iRankType;
        this.sBranchName = sBranchName;
        this.fBuyAmount = fBuyAmount;
        this.fSellAmount = fSellAmount;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.sTrdDate) {
            _os.writeString(this.sTrdDate, 0);
        }
        if (null != this.sParaName) {
            _os.writeString(this.sParaName, 1);
        }
        // Numeric fields are written unconditionally; only the strings at tags 0, 1 and 3 are
        // skipped when null.
        _os.writeInt(this.iRankType, 2);
        if (null != this.sBranchName) {
            _os.writeString(this.sBranchName, 3);
        }
        _os.writeFloat(this.fBuyAmount, 4);
        _os.writeFloat(this.fSellAmount, 5);
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        this.sTrdDate = _is.readString(0, false);
        this.sParaName = _is.readString(1, false);
        // Each numeric read passes the field's current value as the default for that tag.
        this.iRankType = _is.readInt(this.iRankType, 2, false);
        this.sBranchName = _is.readString(3, false);
        this.fBuyAmount = _is.readFloat(this.fBuyAmount, 4, false);
        this.fSellAmount = _is.readFloat(this.fSellAmount, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
