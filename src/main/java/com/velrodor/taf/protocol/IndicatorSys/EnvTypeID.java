/*
 * Six environment type codes, 1 to 6, declared out of value order; no code is 0.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class EnvTypeID implements Serializable {
    public static final int _ENV_10CM_LB = 1;
    public static final int _ENV_10CM_QS = 2;
    public static final int _ENV_20CM_LB = 3;
    public static final int _ENV_20CM_QS = 4;
    public static final int _ENV_BJS_QS = 6;
    public static final int _ENV_KCB_QS = 5;
}
