/*
 * Request with an IndexHeaderInfo header, six filter booleans, three ints and three more booleans,
 * serialized under tags 1 to 13. readFrom decodes the header through the static cache_stHeader
 * prototype. It reads every other tag as optional, with the field's current value as the fallback,
 * so a fresh instance keeps radarAreaNum at 20 when tag 10 is missing. writeTo leaves out the
 * header when it is null and writes all twelve primitive fields unconditionally.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanRadarChartReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public boolean bFilterKcb = false;
    public boolean bFilterCyb = false;
    public boolean bFilterST = false;
    public boolean bFilterSZ = false;
    public boolean bFilterSH = false;
    public boolean bFilterBJ = false;
    public int reportDate = 0;
    public int niuSanType = 0;
    /**
     * 20 is the value sent when a caller never sets this field, and it is also the fallback
     * readFrom passes for tag 10.
     */
    public int radarAreaNum = 20;
    public boolean bOnlyGZ = false;
    public boolean bOnlyProfit = false;
    public boolean bFilterBombRisk = false;

    public AINiuSanRadarChartReq() {
    }

    /**
     * The constructor stores stHeader as given. If it is null, writeTo simply leaves tag 1 out.
     */
    public AINiuSanRadarChartReq(IndexHeaderInfo stHeader, boolean bFilterKcb, boolean bFilterCyb, boolean bFilterST, boolean bFilterSZ, boolean bFilterSH, boolean bFilterBJ, int reportDate, int niuSanType, int radarAreaNum, boolean bOnlyGZ, boolean bOnlyProfit, boolean bFilterBombRisk) {
        this.stHeader = stHeader;
        this.bFilterKcb = bFilterKcb;
        this.bFilterCyb = bFilterCyb;
        this.bFilterST = bFilterST;
        this.bFilterSZ = bFilterSZ;
        this.bFilterSH = bFilterSH;
        this.bFilterBJ = bFilterBJ;
        this.reportDate = reportDate;
        this.niuSanType = niuSanType;
        this.radarAreaNum = radarAreaNum;
        this.bOnlyGZ = bOnlyGZ;
        this.bOnlyProfit = bOnlyProfit;
        this.bFilterBombRisk = bFilterBombRisk;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // readStruct's result is cast back to IndexHeaderInfo, and cache_stHeader only tells it
        // which struct type to build.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(cache_stHeader, 1, false);
        this.bFilterKcb = jceInputStream.readBoolean(this.bFilterKcb, 2, false);
        this.bFilterCyb = jceInputStream.readBoolean(this.bFilterCyb, 3, false);
        this.bFilterST = jceInputStream.readBoolean(this.bFilterST, 4, false);
        this.bFilterSZ = jceInputStream.readBoolean(this.bFilterSZ, 5, false);
        this.bFilterSH = jceInputStream.readBoolean(this.bFilterSH, 6, false);
        this.bFilterBJ = jceInputStream.readBoolean(this.bFilterBJ, 7, false);
        this.reportDate = jceInputStream.readInt(this.reportDate, 8, false);
        this.niuSanType = jceInputStream.readInt(this.niuSanType, 9, false);
        // Example: decoding a message without tag 10 into a default-constructed object yields
        // radarAreaNum 20. Decoding the same message into an object already set to 50 yields 50.
        this.radarAreaNum = jceInputStream.readInt(this.radarAreaNum, 10, false);
        this.bOnlyGZ = jceInputStream.readBoolean(this.bOnlyGZ, 11, false);
        this.bOnlyProfit = jceInputStream.readBoolean(this.bOnlyProfit, 12, false);
        this.bFilterBombRisk = jceInputStream.readBoolean(this.bFilterBombRisk, 13, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        // The header is the only field that can be null. Every flag and int after it is always
        // written.
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.writeBoolean(this.bFilterKcb, 2);
        jceOutputStream.writeBoolean(this.bFilterCyb, 3);
        jceOutputStream.writeBoolean(this.bFilterST, 4);
        jceOutputStream.writeBoolean(this.bFilterSZ, 5);
        jceOutputStream.writeBoolean(this.bFilterSH, 6);
        jceOutputStream.writeBoolean(this.bFilterBJ, 7);
        jceOutputStream.writeInt(this.reportDate, 8);
        jceOutputStream.writeInt(this.niuSanType, 9);
        jceOutputStream.writeInt(this.radarAreaNum, 10);
        jceOutputStream.writeBoolean(this.bOnlyGZ, 11);
        jceOutputStream.writeBoolean(this.bOnlyProfit, 12);
        jceOutputStream.writeBoolean(this.bFilterBombRisk, 13);
        jceOutputStream.endWrite();
    }

    /**
     * Declared after the methods but initialized at class load, so it exists before any readFrom
     * call.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

}
