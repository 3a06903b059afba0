/*
 * Integer codes for content data types, held as constants on a class with no instance state; the
 * values are not contiguous, running 1 to 7 and then 11.
 */
package com.velrodor.taf.protocol.FCS;

import java.io.Serializable;

public final class DATATYPE implements Serializable
{
    public static final int _TYPE_ANN = 1;

    public static final int _TYPE_NEWS = 2;

    public static final int _TYPE_VIEWPOINT = 3;

    public static final int _TYPE_INVEST_ADVISER = 4;

    public static final int _TYPE_REPORT = 5;

    public static final int _TYPE_INVEST_ADVISER_NEW = 6;

    public static final int _TYPE_THEME_SPECIAL = 7;

    public static final int _TYPE_XGB_REPORT = 11;
}
