/*
 * Result codes as int constants: 0 for success, negative values for failures.
 */
package com.velrodor.taf.protocol.Comm;

import java.io.Serializable;

public final class LOG_RET_CODE implements Serializable {
   public static final int _SUCCESS = 0;
   public static final int _ERROR = -999;
   public static final int _PARAM_INVALID = -101;
}
