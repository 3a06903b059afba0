/*
 * Pairs an array of HSNFundsData records at tag 0 with the int iDate at tag 1; writeTo leaves the
 * array out when it is null, and readFrom reads both tags in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HSNFundDataRsp extends JceStruct {
    public HSNFundsData[] vSNFundData;
    public int iDate;
    static HSNFundsData[] cache_vSNFundData;

    public HSNFundDataRsp() {
        this.vSNFundData = null;
        this.iDate = 0;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.vSNFundData = input.readArray(cache_vSNFundData, 0, false);
        this.iDate = input.readInt(this.iDate, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.vSNFundData != null) {
            output.writeArray(this.vSNFundData, 0);
        }
        output.writeInt(this.iDate, 1);
        output.endWrite();
    }

    public HSNFundDataRsp(HSNFundsData[] vSNFundData, int iDate) {
        this.vSNFundData = null;
        this.iDate = 0;
        this.vSNFundData = vSNFundData;
        this.iDate = iDate;
    }

    static {
        // The one blank element gives readArray its element type for tag 0; the array is static,
        // so all instances share this prototype.
        cache_vSNFundData = new HSNFundsData[] {
            new HSNFundsData()
        };
    }
}
