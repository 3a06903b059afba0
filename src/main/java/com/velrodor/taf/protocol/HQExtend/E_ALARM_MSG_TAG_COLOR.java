/*
 * Integer codes for alarm message tag colours, numbered 0 to 2, with 0 as the default.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_ALARM_MSG_TAG_COLOR implements Serializable {
    public static final int _E_MSG_TAG_DEFAULT = 0;
    public static final int _E_MSG_TAG_GREEN = 2;
    public static final int _E_MSG_TAG_RED = 1;
}
