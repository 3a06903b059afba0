/*
 * Two int category codes, 1 and 2; nothing here is defined as 0.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class XnModeCategoryID implements Serializable {
    public static final int _XN_CATEGORY_DXZF = 1;
    public static final int _XN_CATEGORY_QSZF = 2;
}
