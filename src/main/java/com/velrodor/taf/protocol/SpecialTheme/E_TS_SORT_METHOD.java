package com.velrodor.taf.protocol.SpecialTheme;

import java.io.Serializable;

/**
 * Three int constants valued 0, 1 and 2, with 0 named as the default.
 */
public final class E_TS_SORT_METHOD implements Serializable {
   public static final int _E_TS_SORT_DEFAULT = 0;
   public static final int _E_TS_SORT_ASCEND = 1;
   public static final int _E_TS_SORT_DESCEN = 2;
}
