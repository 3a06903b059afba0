/*
 * Integer column codes numbered 0 to 21 without gaps, with 0 as the default. The constants are
 * listed by name, so the values appear out of order.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_INDEX_DATA_COLUMN implements Serializable {
    public static final int _E_INDEX_DATA_CHG = 1;
    public static final int _E_INDEX_DATA_CHG_RANK = 2;
    public static final int _E_INDEX_DATA_DAY10_CHG = 11;
    /**
     * 20 is one below the highest code, 21, which marks the strong flag column.
     */
    public static final int _E_INDEX_DATA_DAY10_ON_LIST_BY_ZTCOUNTEXCLUST = 20;
    public static final int _E_INDEX_DATA_DAY10_ON_LIST_COUNT = 13;
    public static final int _E_INDEX_DATA_DEFAULT = 0;
    public static final int _E_INDEX_DATA_IPO_DATE = 16;
    public static final int _E_INDEX_DATA_LAST_FB_TIME = 12;
    public static final int _E_INDEX_DATA_LATEST_DRIVE_FLAG = 14;
    public static final int _E_INDEX_DATA_LB = 8;
    public static final int _E_INDEX_DATA_MAIN_TC_FLAG = 10;
    public static final int _E_INDEX_DATA_NEW_FLAG = 15;
    public static final int _E_INDEX_DATA_NEW_SIGNAL = 19;
    public static final int _E_INDEX_DATA_ON_LIST_LINE = 7;
    public static final int _E_INDEX_DATA_RISE_RATIO = 5;
    public static final int _E_INDEX_DATA_RISE_RATIO_RANK = 6;
    public static final int _E_INDEX_DATA_STRONG_TC_FLAG = 21;
    public static final int _E_INDEX_DATA_ZT_COUNT = 3;
    /**
     * 17 and 18 pair a count with its rank, just as 3 and 4 do for the plain count.
     */
    public static final int _E_INDEX_DATA_ZT_COUNT_EXCLUST = 17;
    public static final int _E_INDEX_DATA_ZT_COUNT_EXCLUST_RANK = 18;
    public static final int _E_INDEX_DATA_ZT_COUNT_RANK = 4;
    public static final int _E_INDEX_DATA_ZT_DATA = 9;
}
