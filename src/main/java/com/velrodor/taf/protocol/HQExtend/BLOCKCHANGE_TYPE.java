/*
 * Integer codes for block change types. 1 and 2 have no constant here, and nothing checks that a
 * value is one of these.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class BLOCKCHANGE_TYPE implements Serializable {
    public static final int _E_TYPE_BKALL = 0;
    public static final int _E_TYPE_BKQUICKLYBACKUP = 4;
    public static final int _E_TYPE_BKQUICKLYDOWN = 5;
    public static final int _E_TYPE_BKRAPIDLYUP = 3;
}
