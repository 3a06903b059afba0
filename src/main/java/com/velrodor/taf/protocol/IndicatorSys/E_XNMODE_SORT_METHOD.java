/*
 * Three integer sort codes: 0 for default, 1 for ascending and 2 for descending.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class E_XNMODE_SORT_METHOD implements Serializable {
    public static final int _E_XNMODE_SORT_ASCEND = 1;
    public static final int _E_XNMODE_SORT_DEFAULT = 0;
    public static final int _E_XNMODE_SORT_DESCEN = 2;
}
