/*
 * Integer sort-order codes 1 to 3, held as constants with no instance state.
 */
package com.velrodor.taf.protocol.FCS;

import java.io.Serializable;

public final class SORTTYPE implements Serializable
{
    public static final int _TYPE_DEFAULT = 1;

    public static final int _TYPE_TIME = 2; //按时间排序

    public static final int _TYPE_NUM = 3;
}
