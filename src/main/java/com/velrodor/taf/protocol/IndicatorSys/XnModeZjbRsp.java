/*
 * Serializable struct carrying a date, a total count and an array of XnModeStockData under tags 1,
 * 2 and 3. readFrom and writeTo must use the same tags in the same order, each bracketed by its
 * start and end calls.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnModeZjbRsp extends JceStruct {
    /**
     * One-element template array handed to readArray so it has an element instance to read vData
     * with.
     */
    static XnModeStockData[] cacheVData = new XnModeStockData[1];

    static {
        cacheVData[0] = new XnModeStockData();
    }

    public int date = 0;

    public int totalNum = 0;

    public XnModeStockData[] vData = null;

    public XnModeZjbRsp() {
    }

    @Override
    public void display(StringBuilder sb, int i){
    }
    @Override
    public void readFrom(JceInputStream jceInputStream){
        jceInputStream.startRead();
        // Each field is read by its tag with required set to false, passing the current value as
        // the fallback.
        date = jceInputStream.readInt(date, 1, false);
        totalNum = jceInputStream.readInt(totalNum, 2, false);
        vData = (XnModeStockData[])jceInputStream.readArray(cacheVData, 3, false);
        // The value endRead returns is kept and later handed back to startWrite, linking a read to
        // a following write.
        _jce_double_precision_ = jceInputStream.endRead();
    }
    @Override
    public void writeTo(JceOutputStream jceOutputStream){
        jceOutputStream.startWrite(_jce_double_precision_);
        jceOutputStream.writeInt(date, 1);
        jceOutputStream.writeInt(totalNum, 2);
        // A null vData means tag 3 is simply not written; the read of tag 3 is also not required.
        if (vData != null) {
            jceOutputStream.writeArray(vData, 3);
        }
        jceOutputStream.finishWrite();
    }
    public XnModeZjbRsp(int date_, int totalNum_, XnModeStockData[] vData_) {
        date = date_;
        totalNum = totalNum_;
        vData = vData_;
    }
}
