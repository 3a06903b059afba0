/*
 * Holds nine int constants numbered 0 through 8 in order. As compile-time constants, their values
 * are copied into callers when those are compiled, so changing one means rebuilding those callers.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import java.io.Serializable;

public final class E_TS_BITMAP implements Serializable {
   public static final int _EBIT_RANK = 0;
   public static final int _EBIT_HYDW = 1;
   public static final int _EBIT_TZLJ = 2;
   public static final int _EBIT_NEW_FLAG = 3;
   public static final int _EBIT_THEME_PARENT = 4;
   public static final int _EBIT_DETAIL_URL = 5;
   public static final int _EBIT_STOCK_THEME = 6;
   public static final int _EBIT_STOCK_LD = 7;
   public static final int _EBIT_CREATE_DATE = 8;
}
