/*
 * Defines thirty integer codes as static constants on a final class that holds no instance state.
 * The constants are listed alphabetically by name rather than by value, and the values are not
 * contiguous: they run 0 to 10, then 13 to 29, then 32 and 33. No constant takes 11, 12, 30 or 31.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

/**
 * Each field is a static final int set from a constant, so javac copies the value into every class
 * that reads it, and renumbering one means recompiling all of them. An array indexed directly by
 * these codes would need 34 slots, one more than the largest value, 33.
 */
public final class E_XNMODE_COLUMN implements Serializable {
    public static final int _E_XNMODE_COLUMN_AMO = 19;
    public static final int _E_XNMODE_COLUMN_AUCAMT = 17;
    public static final int _E_XNMODE_COLUMN_AUCHSL = 18;
    public static final int _E_XNMODE_COLUMN_AUCLAST = 16;
    public static final int _E_XNMODE_COLUMN_BELONGHY = 14;
    public static final int _E_XNMODE_COLUMN_CLOSERISE3DAYS = 32;
    public static final int _E_XNMODE_COLUMN_CODE = 0;
    public static final int _E_XNMODE_COLUMN_CURPRICE = 9;
    public static final int _E_XNMODE_COLUMN_CURZDF = 26;
    public static final int _E_XNMODE_COLUMN_DIR = 28;
    public static final int _E_XNMODE_COLUMN_DPERATIO = 22;
    public static final int _E_XNMODE_COLUMN_ENV = 27;
    public static final int _E_XNMODE_COLUMN_HPQB = 7;
    public static final int _E_XNMODE_COLUMN_HSL = 20;
    public static final int _E_XNMODE_COLUMN_LBJL = 6;
    public static final int _E_XNMODE_COLUMN_LIANGBI = 15;
    public static final int _E_XNMODE_COLUMN_LPDX = 8;
    public static final int _E_XNMODE_COLUMN_LTSZ = 23;
    public static final int _E_XNMODE_COLUMN_NAME = 1;
    public static final int _E_XNMODE_COLUMN_OPENZDF = 3;
    public static final int _E_XNMODE_COLUMN_PRECLOSE = 25;
    public static final int _E_XNMODE_COLUMN_PROFIT = 5;
    public static final int _E_XNMODE_COLUMN_QSPF = 33;
    public static final int _E_XNMODE_COLUMN_RISE10DAYS = 13;
    public static final int _E_XNMODE_COLUMN_SELECTRISE2DAYS = 29;
    public static final int _E_XNMODE_COLUMN_XNMODE = 2;
    public static final int _E_XNMODE_COLUMN_ZDF = 4;
    public static final int _E_XNMODE_COLUMN_ZHENFU = 21;
    public static final int _E_XNMODE_COLUMN_ZSZ = 24;
    public static final int _E_XNMODE_COLUMN_ZTTAG = 10;
}
