/*
 * Integer column codes for a report, numbered 0 to 16 with no gaps and 0 as the default. The
 * constants are sorted by name, not by value, so check a new code against every existing value to
 * avoid a duplicate.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_CW_REPORT_COLUMN implements Serializable {
    public static final int _E_CW_REPORT_CHG = 3;
    public static final int _E_CW_REPORT_CODE = 1;
    /**
     * 16 is currently the highest value, so the next free code is 17.
     */
    public static final int _E_CW_REPORT_COMPANY_TYPE = 16;
    public static final int _E_CW_REPORT_DEFAULT = 0;
    public static final int _E_CW_REPORT_KFJLR = 6;
    public static final int _E_CW_REPORT_KFJLR_RATIO = 7;
    public static final int _E_CW_REPORT_NAME = 2;
    public static final int _E_CW_REPORT_PROFIT = 15;
    public static final int _E_CW_REPORT_TC_POSITION = 13;
    public static final int _E_CW_REPORT_TC_TOP_RANK = 14;
    public static final int _E_CW_REPORT_XSJ_RATIO = 9;
    public static final int _E_CW_REPORT_XSM_RATIO = 8;
    public static final int _E_CW_REPORT_YYSR = 4;
    public static final int _E_CW_REPORT_ZCFZ_RATIO = 10;
    public static final int _E_CW_REPORT_ZFZ = 12;
    public static final int _E_CW_REPORT_ZSR_RATIO = 5;
    public static final int _E_CW_REPORT_ZZC = 11;
}
