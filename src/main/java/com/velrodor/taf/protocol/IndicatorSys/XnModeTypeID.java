/*
 * Defines seven distinct int constants numbered 1 to 7 under mode names; the class has no instance
 * fields or methods.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class XnModeTypeID implements Serializable {
    public static final int _XN_MODE_1J2SB = 1;

    public static final int _XN_MODE_JJFB = 2;

    public static final int _XN_MODE_QSGDX = 3;

    public static final int _XN_MODE_LTEB = 4;

    public static final int _XN_MODE_BLJZ = 5;

    public static final int _XN_MODE_DBFB = 6;

    public static final int _XN_MODE_QSZS = 7;
}
