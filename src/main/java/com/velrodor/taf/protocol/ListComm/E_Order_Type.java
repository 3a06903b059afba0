package com.velrodor.taf.protocol.ListComm;

import java.io.Serializable;

/**
 * 排序类别
 */
public final class E_Order_Type implements Serializable {
    /**
     * pub_time降序
     */
    public static final int _EOT_PUB_TIME_DESC = 0;
}
