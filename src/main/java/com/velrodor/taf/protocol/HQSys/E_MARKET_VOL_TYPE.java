/*
 * Five int constants with distinct values 0 through 4, where 0 is _E_MVT_NONE and the declaration
 * order is not numeric.
 */
package com.velrodor.taf.protocol.HQSys;

import java.io.Serializable;

public final class E_MARKET_VOL_TYPE implements Serializable {
   public static final int _E_MVT__VOL_UP_PRICE_UP = 1;
   public static final int _E_MVT_NONE = 0;
   public static final int _E_MVT_VOL_UP_PRICE_DOWN = 2;
   public static final int _E_MVT_VOL_DOWN_PRICE_UP = 3;
   public static final int _E_MVT_PRICE_DOWN_PRICE_DOWN = 4;
}
