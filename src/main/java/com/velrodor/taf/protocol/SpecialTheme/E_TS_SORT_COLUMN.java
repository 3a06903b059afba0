package com.velrodor.taf.protocol.SpecialTheme;

import java.io.Serializable;

/**
 * Declares a single int constant, 0, as the only column in this set.
 */
public final class E_TS_SORT_COLUMN implements Serializable {
   public static final int _E_TS_COLUMN_CHG = 0;
}
