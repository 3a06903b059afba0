/*
 * Int codes 0 to 3 for four sort columns, FIRST_IN through HOLD_NUM; the class holds only these
 * constants.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import java.io.Serializable;

public final class E_NS_SMY_SORT_COLUMN implements Serializable
{
	public static final int _E_NS_SMY_SORT_COLUMN_FIRST_IN = 0;
	public static final int _E_NS_SMY_SORT_COLUMN_STOCK_NUM = 1;
	public static final int _E_NS_SMY_SORT_COLUMN_HOLD_VALUE = 2;
	public static final int _E_NS_SMY_SORT_COLUMN_HOLD_NUM = 3;
}
