/*
 * Integer codes for date ranges; the values run 0, 1, 2, then jump to 6.
 */
package com.velrodor.taf.protocol.FCS;

import java.io.Serializable;

public final class DATERANGE implements Serializable
{
    public static final int _TYPE_ALL = 0;

    public static final int _TYPE_TODAY = 1;

    public static final int _TYPE_SIX_MONTH = 2;

    public static final int _TYPE_YEAR = 6;
}
