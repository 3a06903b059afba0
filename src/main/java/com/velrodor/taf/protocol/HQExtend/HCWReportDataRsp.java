/*
 * Carries a report-data reply: an int, a reset flag, an array of full HCWReportData rows, a total
 * count, a long id, and an array of HCWReportDataSimple rows, under JCE tags 0 to 5. readFrom
 * passes one-element static template arrays to readArray so it can build each row type. writeTo
 * writes the two arrays only when they are non-null, and both start as null. The endRead setting
 * is stored and passed back to beginWrite on the next write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWReportDataRsp extends JceStruct {

    public int iMd5;

    public boolean bReset;

    /**
     * The template's single element tells readArray to decode tag 2 as HCWReportData rows.
     */
    static HCWReportData[] cache_vData = new HCWReportData[]{new HCWReportData()};
    public HCWReportData[] vData;

    public int iTotal;

    public long lUniqueId;

    /**
     * This template does the same for tag 5, which holds the HCWReportDataSimple rows.
     */
    static HCWReportDataSimple[] cache_vDataSimple = new HCWReportDataSimple[]{new HCWReportDataSimple()};
    public HCWReportDataSimple[] vDataSimple;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The primitive fields keep their current values as fallbacks when their tags are absent.
        // The arrays are read from the templates instead.
        this.iMd5 = _is.readInt(this.iMd5, 0, false);
        this.bReset = _is.readBoolean(this.bReset, 1, false);
        this.vData = _is.readArray(cache_vData, 2, false);
        this.iTotal = _is.readInt(this.iTotal, 3, false);
        this.lUniqueId = _is.readLong(this.lUniqueId, 4, false);
        this.vDataSimple = _is.readArray(cache_vDataSimple, 5, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.iMd5, 0);
        _os.writeBoolean(this.bReset, 1);
        // A null vData leaves tag 2 out of the output. vDataSimple at tag 5 is handled the same
        // way, while iTotal and lUniqueId are always written.
        if (this.vData != null) {
            _os.writeArray(this.vData, 2);
        }

        _os.writeInt(this.iTotal, 3);
        _os.writeLong(this.lUniqueId, 4);
        if (this.vDataSimple != null) {
            _os.writeArray(this.vDataSimple, 5);
        }

        _os.endWrite();
    }

    public HCWReportDataRsp() {
        this.iMd5 = 0;
        this.bReset = false;
        this.vData = null;
        this.iTotal = 0;
        this.lUniqueId = 0L;
        this.vDataSimple = null;
    }

    public HCWReportDataRsp(int iMd5, boolean bReset, HCWReportData[] vData, int iTotal, long lUniqueId, HCWReportDataSimple[] vDataSimple) {
        this.iMd5 = iMd5;
        this.bReset = bReset;
        this.vData = vData;
        this.iTotal = iTotal;
        this.lUniqueId = lUniqueId;
        this.vDataSimple = vDataSimple;
    }

    static {
        // The static block stores a default-constructed row in slot 0 of each template array.
        cache_vData[0] = new HCWReportData();
        cache_vDataSimple[0] = new HCWReportDataSimple();
    }
}
