/*
 * Int codes for kinds of drawing, kept as constants on a class that has no instance members.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class DRAWLINE_FUNCTION implements Serializable {
    /**
     * The nineteen codes use each value from 1 to 19 exactly once and are listed by name, not by
     * value. A new code needs a value that is not yet taken; the next free one is 20.
     */
    public static final int _E_DRAW_BAND = 13;
    public static final int _E_DRAW_COLORSTICK = 3;
    public static final int _E_DRAW_DG_BAND = 17;
    public static final int _E_DRAW_ELLIPTICCYLINDER = 8;
    public static final int _E_DRAW_FIX_TEXT = 16;
    public static final int _E_DRAW_GBK = 12;
    public static final int _E_DRAW_ICON = 7;
    public static final int _E_DRAW_IFLINE = 15;
    public static final int _E_DRAW_KLINE = 18;
    public static final int _E_DRAW_LINE = 1;
    public static final int _E_DRAW_NUMBER = 2;
    public static final int _E_DRAW_POINT_DOT = 19;
    public static final int _E_DRAW_SLASH = 14;
    public static final int _E_DRAW_STICKLINE = 4;
    public static final int _E_DRAW_STICKLINE_L2R_MAGIC = 11;
    public static final int _E_DRAW_STICKLINE_U2D_MAGIC = 10;
    public static final int _E_DRAW_TEXT = 9;
    public static final int _E_DRAW_TITLE = 5;
    public static final int _E_DRAW_VERLINE = 6;
}
