/*
 * Six int codes for anomaly states, numbered 0 to 5 in declaration order; as plain ints rather
 * than an enum, they carry no range check.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class XnAnomalyType implements Serializable {
    public static final int _ANOMALY_NONE = 0;
    public static final int _ANOMALY_TRIGGERED = 1;
    public static final int _ANOMALY_PENDING_TODAY = 2;
    public static final int _ANOMALY_PENDING_TOWDAY = 3;
    public static final int _ANOMALY_PENDING_TOMORROW = 4;
    public static final int _ANOMALY_MONITORING = 5;
}
