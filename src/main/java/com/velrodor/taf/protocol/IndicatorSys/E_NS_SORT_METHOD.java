/*
 * Three int codes for sort order: 0 default, 1 ascending, 2 descending.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class E_NS_SORT_METHOD implements Serializable
{
	public static final int _E_NS_SORT_DEFAULT = 0;
	public static final int _E_NS_SORT_ASCEND = 1;
	public static final int _E_NS_SORT_DESCEN = 2;
}
