/*
 * Integer codes 0 to 2 for bar status, as int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_BAR_STATUS implements Serializable {
    public static final int _EBS_EFFICIENT = 0;
    public static final int _EBS_BLACKLIST = 1;
    public static final int _EBS_LOGOUT = 2;
}
