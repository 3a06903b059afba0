/*
 * Response struct carrying a date, a dataStatus code, the doubles envScore and zjbRise, and the
 * names top1TcName and zjbStockName, under JCE tags 1 to 6. Its read and write methods mirror each
 * other tag for tag and carry the stream's double precision from a read into a later write.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TitlePreViewRsp extends JceStruct
{
    public int date = 0;
    public int dataStatus = 0;
    public double envScore = 0;
    public String top1TcName = "";
    public String zjbStockName = "";
    public double zjbRise = 0;

    public TitlePreViewRsp()
    {
    }

    public TitlePreViewRsp(int date, int dataStatus, double envScore, String top1TcName, String zjbStockName, double zjbRise)
    {
        this.date = date;
        this.dataStatus = dataStatus;
        this.envScore = envScore;
        this.top1TcName = top1TcName;
        this.zjbStockName = zjbStockName;
        this.zjbRise = zjbRise;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        date = _is.readInt(date, 1, false);
        dataStatus = _is.readInt(dataStatus, 2, false);
        // envScore and zjbRise are the only doubles here, each read with its current value as the
        // fallback.
        envScore = _is.readDouble(envScore, 3, false);
        top1TcName = _is.readString(4, false);
        zjbStockName = _is.readString(5, false);
        zjbRise = _is.readDouble(zjbRise, 6, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(date, 1);
        _os.writeInt(dataStatus, 2);
        _os.writeDouble(envScore, 3);
        // Null names are left out of the output; numeric fields are written unconditionally, zero
        // included.
        if (top1TcName != null) {
            _os.writeString(top1TcName, 4);
        }
        if (zjbStockName != null) {
            _os.writeString(zjbStockName, 5);
        }
        _os.writeDouble(zjbRise, 6);
        _os.endWrite();
    }
}
