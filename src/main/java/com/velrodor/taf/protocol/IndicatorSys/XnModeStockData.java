/*
 * Holds one stock's row of market and score values and converts it to and from the Jce tagged
 * binary format. readFrom pulls each field out of a JceInputStream by its numeric tag, and writeTo
 * pushes the same fields under the same tags into a JceOutputStream, so both methods must list
 * identical tag numbers for data to survive a round trip. Every tag is optional on read, and a
 * missing primitive keeps its current value. The static cache arrays give readArray a one-element
 * sample of each nested array's element type.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XnModeStockData extends JceStruct {
    /**
     * Tag 1; like every primitive field here it is always written, so a zero value still goes on
     * the wire.
     */
    public short shtMarket = 0;
    /**
     * Tag 2; strings start as empty text, and writeTo leaves a string's tag out only when the
     * field has been set to null.
     */
    public String sCode = "";
    public String sName = "";
    public int dataStatus = 0;
    /**
     * Tag 5; the nested arrays start null, and writeTo omits a null array rather than writing it
     * as empty.
     */
    public EnvScore[] vEnvScore = null;
    public DirectionScore[] vDirectionScore = null;
    public XnMode[] vXnMode = null;
    public double openZdf = 0.0D;
    public double zdf = 0.0D;
    public double profit = 0.0D;
    public double lbjl = 0.0D;
    public double hpqb = 0.0D;
    public double lpdx = 0.0D;
    public double curPrice = 0.0D;
    public String ztTag = "";
    public double rise10Days = 0.0D;
    public String belongHY = "";
    public double liangbi = 0.0D;
    public double aucLast = 0.0D;
    public double aucAmt = 0.0D;
    public double aucHsl = 0.0D;
    public double amo = 0.0D;
    public double hsl = 0.0D;
    public double zhenfu = 0.0D;
    public double dPeRatio = 0.0D;
    public double ltsz = 0.0D;
    public double zsz = 0.0D;
    public double preClose = 0.0D;
    public double curZdf = 0.0D;
    public double selectRise2Days = 0.0D;
    public double closeRise3Days = 0.0D;
    public double qspf = 0.0D;
    public XnAnomalyData[] vAnomalyData = null;
    public LltGydData[] vGydScore = null;
    public LltQcData[] vQcScore = null;
    public double aucVol = 0.0D;
    public double aucFde = 0.0D;
    public String belongTC = "";

    /**
     * Leaves every field at its declared default; XnModeStockRsp builds its array sample with this
     * constructor.
     */
    public XnModeStockData() {}

    /**
     * Assigns each argument as given, with no null checks or copying, so arrays passed in stay
     * shared with the caller.
     */
    public XnModeStockData(short shtMarket, String sCode, String sName, int dataStatus, EnvScore[] vEnvScore, DirectionScore[] vDirectionScore, XnMode[] vXnMode, double openZdf, double zdf, double profit, double lbjl, double hpqb, double lpdx, double curPrice, String ztTag, double rise10Days, String belongHY, double liangbi, double aucLast, double aucAmt, double aucHsl, double amo, double hsl, double zhenfu, double dPeRatio, double ltsz, double zsz, double preClose, double curZdf, double selectRise2Days, double closeRise3Days, double qspf, XnAnomalyData[] vAnomalyData, LltGydData[] vGydScore, LltQcData[] vQcScore, double aucVol, double aucFde, String belongTC) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.dataStatus = dataStatus;
        this.vEnvScore = vEnvScore;
        this.vDirectionScore = vDirectionScore;
        this.vXnMode = vXnMode;
        this.openZdf = openZdf;
        this.zdf = zdf;
        this.profit = profit;
        this.lbjl = lbjl;
        this.hpqb = hpqb;
        this.lpdx = lpdx;
        this.curPrice = curPrice;
        this.ztTag = ztTag;
        this.rise10Days = rise10Days;
        this.belongHY = belongHY;
        this.liangbi = liangbi;
        this.aucLast = aucLast;
        this.aucAmt = aucAmt;
        this.aucHsl = aucHsl;
        this.amo = amo;
        this.hsl = hsl;
        this.zhenfu = zhenfu;
        this.dPeRatio = dPeRatio;
        this.ltsz = ltsz;
        this.zsz = zsz;
        this.preClose = preClose;
        this.curZdf = curZdf;
        this.selectRise2Days = selectRise2Days;
        this.closeRise3Days = closeRise3Days;
        this.qspf = qspf;
        this.vAnomalyData = vAnomalyData;
        this.vGydScore = vGydScore;
        this.vQcScore = vQcScore;
        this.aucVol = aucVol;
        this.aucFde = aucFde;
        this.belongTC = belongTC;
    }

    /**
     * Left empty, so this type adds nothing to a text dump.
     */
    public void display(StringBuilder _os, int _level) {
    }

    /**
     * The false flag on every read marks the tag as optional, so input carrying only some tags is
     * accepted; reads go in ascending tag order to match writeTo.
     */
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The current field value is passed as the fallback, so an absent tag leaves the field
        // unchanged, which for a new object is its declared default.
        this.shtMarket = _is.readShort(this.shtMarket, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.dataStatus = _is.readInt(this.dataStatus, 4, false);
        // readArray needs the sample array to know which element type to build, and the cast
        // restores the concrete array type.
        this.vEnvScore = (EnvScore[])_is.readArray(cache_vEnvScore, 5, false);
        this.vDirectionScore = (DirectionScore[])_is.readArray(cache_vDirectionScore, 6, false);
        this.vXnMode = (XnMode[])_is.readArray(cache_vXnMode, 7, false);
        this.openZdf = _is.readDouble(this.openZdf, 8, false);
        this.zdf = _is.readDouble(this.zdf, 9, false);
        this.profit = _is.readDouble(this.profit, 10, false);
        this.lbjl = _is.readDouble(this.lbjl, 11, false);
        this.hpqb = _is.readDouble(this.hpqb, 12, false);
        this.lpdx = _is.readDouble(this.lpdx, 13, false);
        this.curPrice = _is.readDouble(this.curPrice, 14, false);
        this.ztTag = _is.readString(15, false);
        this.rise10Days = _is.readDouble(this.rise10Days, 16, false);
        this.belongHY = _is.readString(17, false);
        this.liangbi = _is.readDouble(this.liangbi, 18, false);
        this.aucLast = _is.readDouble(this.aucLast, 19, false);
        this.aucAmt = _is.readDouble(this.aucAmt, 20, false);
        this.aucHsl = _is.readDouble(this.aucHsl, 21, false);
        this.amo = _is.readDouble(this.amo, 22, false);
        this.hsl = _is.readDouble(this.hsl, 23, false);
        this.zhenfu = _is.readDouble(this.zhenfu, 24, false);
        this.dPeRatio = _is.readDouble(this.dPeRatio, 25, false);
        this.ltsz = _is.readDouble(this.ltsz, 26, false);
        this.zsz = _is.readDouble(this.zsz, 27, false);
        this.preClose = _is.readDouble(this.preClose, 28, false);
        this.curZdf = _is.readDouble(this.curZdf, 29, false);
        this.selectRise2Days = _is.readDouble(this.selectRise2Days, 30, false);
        // Tags jump from 30 to 33 here and from 33 to 35 next; the gaps must stay identical in
        // writeTo, since fields are matched only by tag number.
        this.closeRise3Days = _is.readDouble(this.closeRise3Days, 33, false);
        this.qspf = _is.readDouble(this.qspf, 35, false);
        this.vAnomalyData = (XnAnomalyData[])_is.readArray(cache_vAnomalyData, 36, false);
        this.vGydScore = (LltGydData[])_is.readArray(cache_vGydScore, 37, false);
        this.vQcScore = (LltQcData[])_is.readArray(cache_vQcScore, 38, false);
        this.aucVol = _is.readDouble(this.aucVol, 39, false);
        this.aucFde = _is.readDouble(this.aucFde, 40, false);
        this.belongTC = _is.readString(41, false);
        // Copies the stream's double precision setting onto the object so that writeTo can
        // re-apply it and encode the doubles the same way.
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os) {
        // Set before any double is written, since it governs how the writeDouble calls below
        // encode their values.
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeShort(this.shtMarket, 1);
        // A null string is skipped entirely, so a reader of this output sees tag 2 as absent.
        if (this.sCode != null)
            _os.writeString(this.sCode, 2);
        if (this.sName != null)
            _os.writeString(this.sName, 3);
        _os.writeInt(this.dataStatus, 4);
        if (this.vEnvScore != null)
            _os.writeArray(this.vEnvScore, 5);
        if (this.vDirectionScore != null)
            _os.writeArray(this.vDirectionScore, 6);
        if (this.vXnMode != null)
            _os.writeArray(this.vXnMode, 7);
        _os.writeDouble(this.openZdf, 8);
        _os.writeDouble(this.zdf, 9);
        _os.writeDouble(this.profit, 10);
        _os.writeDouble(this.lbjl, 11);
        _os.writeDouble(this.hpqb, 12);
        _os.writeDouble(this.lpdx, 13);
        _os.writeDouble(this.curPrice, 14);
        if (this.ztTag != null)
            _os.writeString(this.ztTag, 15);
        _os.writeDouble(this.rise10Days, 16);
        if (this.belongHY != null)
            _os.writeString(this.belongHY, 17);
        _os.writeDouble(this.liangbi, 18);
        _os.writeDouble(this.aucLast, 19);
        _os.writeDouble(this.aucAmt, 20);
        _os.writeDouble(this.aucHsl, 21);
        _os.writeDouble(this.amo, 22);
        _os.writeDouble(this.hsl, 23);
        _os.writeDouble(this.zhenfu, 24);
        _os.writeDouble(this.dPeRatio, 25);
        _os.writeDouble(this.ltsz, 26);
        _os.writeDouble(this.zsz, 27);
        _os.writeDouble(this.preClose, 28);
        _os.writeDouble(this.curZdf, 29);
        _os.writeDouble(this.selectRise2Days, 30);
        // Same gaps as readFrom: 33 follows 30, and 35 follows 33.
        _os.writeDouble(this.closeRise3Days, 33);
        _os.writeDouble(this.qspf, 35);
        if (this.vAnomalyData != null)
            _os.writeArray(this.vAnomalyData, 36);
        if (this.vGydScore != null)
            _os.writeArray(this.vGydScore, 37);
        if (this.vQcScore != null)
            _os.writeArray(this.vQcScore, 38);
        _os.writeDouble(this.aucVol, 39);
        _os.writeDouble(this.aucFde, 40);
        if (this.belongTC != null)
            _os.writeString(this.belongTC, 41);
        // Called last, after every tag of this struct has been written.
        _os.endWrite();
    }

    /**
     * One-element sample array shared by all instances; only its element's type matters to
     * readArray.
     */
    static EnvScore[] cache_vEnvScore = new EnvScore[1];

    static DirectionScore[] cache_vDirectionScore;

    static XnMode[] cache_vXnMode;

    static XnAnomalyData[] cache_vAnomalyData;

    static LltGydData[] cache_vGydScore;

    static LltQcData[] cache_vQcScore;

    static {
        // Static initializers run in text order, so this block runs after the declaration above
        // has created cache_vEnvScore and can fill its slot; the other sample arrays are both
        // created and filled here.
        cache_vEnvScore[0] = new EnvScore();
        cache_vDirectionScore = new DirectionScore[1];
        cache_vDirectionScore[0] = new DirectionScore();
        cache_vXnMode = new XnMode[1];
        cache_vXnMode[0] = new XnMode();
        cache_vAnomalyData = new XnAnomalyData[1];
        cache_vAnomalyData[0] = new XnAnomalyData();
        cache_vGydScore = new LltGydData[1];
        cache_vGydScore[0] = new LltGydData();
        cache_vQcScore = new LltQcData[1];
        cache_vQcScore[0] = new LltQcData();
    }
}
