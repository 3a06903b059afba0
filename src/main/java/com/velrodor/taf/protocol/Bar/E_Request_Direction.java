/*
 * Two integer codes, 0 and 1, for request direction.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_Request_Direction implements Serializable {
    public static final int _ERD_Later = 0;
    public static final int _ERD_Older = 1;
}
