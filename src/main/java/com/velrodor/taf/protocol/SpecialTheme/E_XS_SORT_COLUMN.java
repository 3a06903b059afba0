package com.velrodor.taf.protocol.SpecialTheme;

import java.io.Serializable;

/**
 * Two int constants valued 0 and 1, one for each column name.
 */
public final class E_XS_SORT_COLUMN implements Serializable {
   public static final int _E_XS_COLUMN_DATE = 0;
   public static final int _E_XS_COLUMN_CHG = 1;
}
