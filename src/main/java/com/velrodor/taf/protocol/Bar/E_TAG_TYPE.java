/*
 * Integer codes 0 to 2 for tag type, as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_TAG_TYPE implements Serializable {
    public static final int _ETT_STOCK = 0;
    public static final int _ETT_TOPIC = 1;
    public static final int _ETT_BAR = 2;
}
