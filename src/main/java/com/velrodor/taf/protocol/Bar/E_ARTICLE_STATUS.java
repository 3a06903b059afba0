/*
 * Integer codes 0 to 3 for article status, kept as public int constants.
 */
package com.velrodor.taf.protocol.Bar;

import java.io.Serializable;

public final class E_ARTICLE_STATUS implements Serializable {
    public static final int _EAS_EFFICIENT = 0;
    public static final int _EAS_BLACKLIST = 1;
    public static final int _EAS_LOGOUT = 2;
    public static final int _EAS_DELETE = 3;
}
