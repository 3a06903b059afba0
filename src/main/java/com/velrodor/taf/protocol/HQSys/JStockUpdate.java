/*
 * Maps eleven fields to tags 0 to 10 and is the element type of the array in JMarketUpdate. Six
 * reference fields (three strings, two string arrays and the JUsedName array) are written only
 * when non-null, while the three short and two byte fields are written on every call. The arrays
 * start null and the strings start empty.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock's code-table entry: code, names, pinyin, type, unit, precision and flag.
 */
public final class JStockUpdate extends JceStruct {

    static String[] cache_vPinyin = new String[]{""};
    static JUsedName[] cache_vUsedName = new JUsedName[]{new JUsedName()};
    /**
     * vPinyin and vPinyinEx each have their own one-element cache, though both hold a single empty
     * string; each cache is passed only to the read at its own tag.
     */
    static String[] cache_vPinyinEx = new String[]{""};

    public String sCode = "";
    public String sName = "";
    public String[] vPinyin = null;
    public short shtType = 0;
    public short shtSubType = 0;
    public short shtUnit = 0;
    public byte cPrecise = 0;
    public byte bFlag = 0;
    public JUsedName[] vUsedName = null;
    public String sNameEx = "";
    public String[] vPinyinEx = null;

    public JStockUpdate() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sCode = is.readString(0, false);
        this.sName = is.readString(1, false);
        this.vPinyin = is.read(cache_vPinyin, 2, false);
        this.shtType = is.read(this.shtType, 3, false);
        this.shtSubType = is.read(this.shtSubType, 4, false);
        this.shtUnit = is.read(this.shtUnit, 5, false);
        // cPrecise and bFlag are bytes and go through the byte overload of read and write;
        // widening either to int would select a different overload in both methods.
        this.cPrecise = is.read(this.cPrecise, 6, false);
        this.bFlag = is.read(this.bFlag, 7, false);
        // vUsedName nests JUsedName structs, each with its own name and pinyin array.
        this.vUsedName = is.read(cache_vUsedName, 8, false);
        this.sNameEx = is.readString(9, false);
        this.vPinyinEx = is.read(cache_vPinyinEx, 10, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sCode != null) {
            os.write(this.sCode, 0);
        }
        if (this.sName != null) {
            os.write(this.sName, 1);
        }
        if (this.vPinyin != null) {
            os.write(this.vPinyin, 2);
        }
        os.write(this.shtType, 3);
        os.write(this.shtSubType, 4);
        os.write(this.shtUnit, 5);
        os.write(this.cPrecise, 6);
        os.write(this.bFlag, 7);
        if (this.vUsedName != null) {
            os.write(this.vUsedName, 8);
        }
        if (this.sNameEx != null) {
            os.write(this.sNameEx, 9);
        }
        if (this.vPinyinEx != null) {
            os.write(this.vPinyinEx, 10);
        }
        os.endWrite();
    }
}
