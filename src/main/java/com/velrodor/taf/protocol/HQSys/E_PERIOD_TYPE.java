/*
 * Int codes for period types in a final class with no state. Values 0 through 12 are contiguous
 * and declared in ascending order. 13 has no constant, and the last entry, _E_TYPE_MDRTMIN, uses
 * 14 and a different prefix from the rest.
 */
package com.velrodor.taf.protocol.HQSys;

import java.io.Serializable;

public final class E_PERIOD_TYPE implements Serializable {
   public static final int _E_PERIOD_NONE = 0;
   public static final int _E_PERIOD_RTMIN = 1;
   public static final int _E_PERIOD_MIN1 = 2;
   public static final int _E_PERIOD_MIN5 = 3;
   public static final int _E_PERIOD_MIN15 = 4;
   public static final int _E_PERIOD_MIN30 = 5;
   public static final int _E_PERIOD_MIN60 = 6;
   public static final int _E_PERIOD_DAY = 7;
   public static final int _E_PERIOD_WEEK = 8;
   public static final int _E_PERIOD_MONTH = 9;
   public static final int _E_PERIOD_SEASON = 10;
   public static final int _E_PERIOD_YEAR = 11;
   public static final int _E_PERIOD_DYNAMIC = 12;
   public static final int _E_TYPE_MDRTMIN = 14;
}
