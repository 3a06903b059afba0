/*
 * Holds three int sort-order codes as compile-time constants in a final class with no instance
 * state.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

public final class E_QTEXT_SORT_METHOD implements Serializable {
    public static final int _E_QTEXT_SORT_DEFAULT = 0;
    public static final int _E_QTEXT_SORT_ASCEND = 1;
    public static final int _E_QTEXT_SORT_DESCEN = 2;
}
