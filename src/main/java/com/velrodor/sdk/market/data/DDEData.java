/*
 * A StockListData type that adds no fields or methods of its own.
 */
package com.velrodor.sdk.market.data;

public class DDEData extends StockListData {
}
