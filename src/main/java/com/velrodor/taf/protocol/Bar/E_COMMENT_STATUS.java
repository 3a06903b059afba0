/*
 * Integer codes 0 to 2 for comment status, as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_COMMENT_STATUS implements Serializable {
    public static final int _ECS_EFFICIENT = 0;
    public static final int _ECS_DELETE = 1;
    public static final int _ECS_BLACKLIST = 2;
}
