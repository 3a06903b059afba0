/*
 * Integer codes 0 to 2 for user type, as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_USER_TYPE implements Serializable {
    public static final int _EUT_ADVISER = 0;
    public static final int _EUT_GENERAL = 1;
    public static final int _EUT_VISITOR = 2;
}
