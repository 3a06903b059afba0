/*
 * Two integer codes, 0 and 1, for a user's status toward a bar.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_USER_TO_BAR_STATUS implements Serializable {
    public static final int _EUTBS_EFFICIENT = 0;
    public static final int _EUTBS_BLACKLIST = 1;
}
