/*
 * Holds integer stock category codes as compile-time int constants in a final class that carries
 * no state. No two constants share a value, but the declarations are not in numeric order and the
 * range has gaps, so check the whole list before picking a new value. The unknown category is 99,
 * not 0, and no constant has the value 0, so a zero category matches none of these names. The
 * values fall into a low band from 1 to 86, the single value 101, a band from 165 to 174 and a
 * band from 200 to 212.
 */
package com.velrodor.taf.protocol.HQSys;

import java.io.Serializable;

public final class E_STOCK_CATEGORY implements Serializable {
   public static final int _STKC_UNKNOWN = 99;
   public static final int _STKC_SZ_ZS = 5;
   /**
    * 51–54 form one run that shares the _STKC_GGT_ prefix, and 54 is the NOT_VALID member of that
    * run.
    */
   public static final int _STKC_GGT_SH = 51;
   public static final int _STKC_GGT_SZ = 52;
   public static final int _STKC_GGT_SHSZ = 53;
   public static final int _STKC_GGT_NOT_VALID = 54;
   public static final int _STKC_SZ_CY = 80;
   public static final int _STKC_SZ_SB = 81;
   public static final int _STKC_SZ_RIGHT = 75;
   public static final int _STKC_BJ_FXYW = 83;
   public static final int _STKC_BJ_ZS = 84;
   public static final int _STKC_BK_TS = 86;
   public static final int _STKC_NO_LO = 14;
   /**
    * 1 through 4 are declared here, although 5 already appeared above under _STKC_SZ_ZS.
    */
   public static final int _STKC_SH_ZS = 1;
   public static final int _STKC_SH_AG = 2;
   public static final int _STKC_SH_BG = 3;
   public static final int _STKC_SH_ZQ = 4;
   public static final int _STKC_SH_JJ = 9;
   public static final int _STKC_SH_ZB = 34;
   public static final int _STKC_SZ_AG = 6;
   public static final int _STKC_SZ_BG = 7;
   public static final int _STKC_SZ_ZQ = 8;
   public static final int _STKC_SZ_JJ = 10;
   public static final int _STKC_SZ_QZ = 12;
   public static final int _STKC_SZ_SM = 13;
   public static final int _STKC_SH_QZ = 11;
   /**
    * 101 is the only value between 100 and 164.
    */
   public static final int _STKC_HK = 101;
   public static final int _STKC_BJ_GPZQ = 47;
   public static final int _STKC_BJ_TSAG = 45;
   public static final int _STKC_BJ_TSBG = 46;
   public static final int _STKC_BJ_GQJL = 50;
   public static final int _STKC_BJ_YXG = 48;
   public static final int _STKC_BJ_YYSG = 49;
   public static final int _STKC_BK_DQ = 23;
   public static final int _STKC_BK_HY = 22;
   public static final int _STKC_BK_GN = 24;
   public static final int _STKC_BK_ZDY = 43;
   public static final int _STKC_SZ_ZQXQZS = 44;
   public static final int _STKC_SH_TS = 18;
   public static final int _STKC_SZ_TS = 21;
   public static final int _STKC_SH_OTZQ = 38;
   public static final int _STKC_SZ_OTZQ = 39;
   public static final int _STKC_QH = 31;
   public static final int _STKC_FOREX = 32;
   public static final int _STKC_GWQH = 33;
   public static final int _STKC_SH_ZQHG = 28;
   public static final int _STKC_SZ_ZQHG = 29;
   public static final int _STKC_SH_PURC = 30;
   public static final int _STKC_SZ_PURC = 35;
   public static final int _STKC_SH_FX = 19;
   public static final int _STKC_AH = 20;
   public static final int _STKC_ALL_AG = 40;
   public static final int _STKC_ALL_ZQ = 42;
   public static final int _STKC_ALL_QZ = 41;
   /**
    * 59–64 run without a break. 65 has no constant, and 66–69 follow, with 68 declared before 67.
    */
   public static final int _STKC_ALL_R1 = 59;
   public static final int _STKC_ALL_R2 = 60;
   public static final int _STKC_ALL_R3 = 61;
   public static final int _STKC_ALL_R4 = 62;
   public static final int _STKC_ALL_OS = 63;
   public static final int _STKC_ALL_OCR = 64;
   public static final int _STKC_ALL_OD = 66;
   public static final int _STKC_ALL_OV = 68;
   public static final int _STKC_ALL_OT = 67;
   public static final int _STKC_ALL_ECR = 69;
   /**
    * 72 stands alone in this run. 70 has no constant, and 71 is used further down by
    * _STKC_HK_STOCK.
    */
   public static final int _STKC_ALL_BDW = 72;
   /**
    * 55–58 fill the values just below 59 and are declared in the order 57, 58, 56, 55.
    */
   public static final int _STKC_ALL_CV = 57;
   public static final int _STKC_ALL_CR = 58;
   public static final int _STKC_ALL_IS = 56;
   public static final int _STKC_ALL_IE = 55;
   public static final int _STKC_SH_KCB = 27;
   public static final int _STKC_SH_CDR = 26;
   public static final int _STKC_SH_HLTCDR = 25;
   public static final int _STKC_HK_STOCK = 71;
   public static final int _STKC_HK_CY = 77;
   /**
    * 165–170 use the _STKC_QH_ prefix and 171–174 use _STKC_SH_, so together they fill 165–174
    * with no gap.
    */
   public static final int _STKC_QH_ZSQQ = 165;
   public static final int _STKC_QH_ZSQQ_C = 166;
   public static final int _STKC_QH_ZSQQ_P = 167;
   public static final int _STKC_QH_GZQH = 168;
   public static final int _STKC_QH_TBQH = 169;
   public static final int _STKC_QH_ALL = 170;
   public static final int _STKC_SH_ISP = 171;
   public static final int _STKC_SH_OPTION = 172;
   public static final int _STKC_SH_OPTION_C = 173;
   public static final int _STKC_SH_OPTION_P = 174;
   /**
    * 15–17 are declared late here, although they fall in the low band between 14 and 18.
    */
   public static final int _STKC_SH_ZS_IM9 = 15;
   public static final int _STKC_SH_ZS_IM6 = 16;
   public static final int _STKC_SZ_GZAG = 36;
   public static final int _STKC_SZ_GZGG = 37;
   public static final int _STKC_SZ_ALL_AG = 17;
   /**
    * 200–212 form the only band with the _STKC_M_ prefix, declared in strict ascending order with
    * no gaps.
    */
   public static final int _STKC_M_OTHER = 200;
   public static final int _STKC_M_FOREX = 201;
   public static final int _STKC_M_FUTURES = 202;
   public static final int _STKC_M_METAL = 203;
   public static final int _STKC_M_INDEX = 204;
   public static final int _STKC_M_FUND = 205;
   public static final int _STKC_M_HK = 206;
   public static final int _STKC_M_US = 207;
   public static final int _STKC_M_XSB = 208;
   public static final int _STKC_M_COIN = 209;
   public static final int _STKC_M_HKDARK = 210;
   public static final int _STKC_M_FUTUREOPTION = 211;
   public static final int _STKC_M_FUTURECOMBI = 212;
}
