/*
 * Int relation codes, with 0 as _E_RELATION_UNKNOWN and 1–5 contiguous. _E_RELATION_INDEX jumps to
 * 8, so 6 and 7 have no constant.
 */
package com.velrodor.taf.protocol.HQSys;

import java.io.Serializable;

public final class E_RELATION_TYPE implements Serializable {
   public static final int _E_RELATION_UNKNOWN = 0;
   public static final int _E_RELATION_YY = 1;
   public static final int _E_RELATION_FX = 2;
   public static final int _E_RELATION_KZZ = 3;
   public static final int _E_RELATION_AH = 4;
   public static final int _E_RELATION_PS = 5;
   public static final int _E_RELATION_INDEX = 8;
}
