/*
 * Integer codes 0 to 2 for user status, as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_USER_STATUS implements Serializable {
    public static final int _EUS_EFFICIENT = 0;
    public static final int _EUS_BLACKLIST = 1;
    public static final int _EUS_LOGOUT = 2;
}
