/*
 * Integer business type codes. Most values lie between 0 and 131, and three codes, 90000 to 90002,
 * sit in a separate high range. The constants are sorted by name, so read the value order from the
 * numbers.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_EXT_BUSS_TYPE implements Serializable {
    public static final int _EBT_EXT_A = 6;
    public static final int _EBT_EXT_A_ALL = 62;
    public static final int _EBT_EXT_BJ_A = 60;
    public static final int _EBT_EXT_BJ_ZS = 61;
    public static final int _EBT_EXT_BK_TS = 70;
    public static final int _EBT_EXT_BLK_ALL = 30;
    public static final int _EBT_EXT_KCB = 131;
    public static final int _EBT_EXT_SHSZ_MAIN = 90002;
    public static final int _EBT_EXT_SH_A = 0;
    public static final int _EBT_EXT_SH_MAIN = 90000;
    public static final int _EBT_EXT_SZ_A = 2;
    public static final int _EBT_EXT_SZ_CY = 18;
    public static final int _EBT_EXT_SZ_MAIN = 90001;
}
