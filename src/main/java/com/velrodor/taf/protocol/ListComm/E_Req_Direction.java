package com.velrodor.taf.protocol.ListComm;

import java.io.Serializable;

/**
 * 往前或者往后
 */
public final class E_Req_Direction implements Serializable {
    /**
     * 往前
     */
    public static final int _ERD_AHEAD = 0;

    /**
     * 往后
     */
    public static final int _ERD_LATER = 1;
}
