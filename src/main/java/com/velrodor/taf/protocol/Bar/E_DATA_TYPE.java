/*
 * Integer codes 0 to 2 for the data type, as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_DATA_TYPE implements Serializable {
    public static final int _EDT_NOTE = 0;
    public static final int _EDT_SHORT = 1;
    public static final int _EDT_FORWARD = 2;
}
