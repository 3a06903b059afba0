/*
 * Integer codes for alarm message types, numbered 0 to 4, with 0 standing for all types.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_ALARM_MSG_TYPE implements Serializable {
    public static final int _E_MSG_TYPE_ALL = 0;
    public static final int _E_MSG_TYPE_ANN = 2;
    public static final int _E_MSG_TYPE_PRICE = 1;
    public static final int _E_MSG_TYPE_SMART_SIGNAL = 3;
    public static final int _E_MSG_TYPE_SUPERVISION = 4;
}
