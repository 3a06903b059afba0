/*
 * Holds the st_-prefixed chart strings under short names: the average and price labels, a ddx
 * average entry, four triple-line labels and the tick type labels. Each field only points at a
 * resource, so the texts themselves are edited in the resources and not here.
 */
package com.velrodor.sdk.marketui;

/** Resource ids the chart code reads under these names; each names the resource in res/values/charts.xml or res/drawable-nodpi. */
public final class Strings {
    public static final int averageLabel = com.velrodor.sdk.marketui.R.string.st_average_label;
    public static final int ddx_average_format = com.velrodor.sdk.marketui.R.string.st_ddx_average_format;
    public static final int priceLabel = com.velrodor.sdk.marketui.R.string.st_price_label;
    /**
     * The triple-line labels are declared in the order first, fourth, second, third. Field order
     * has no effect, because each label maps to its resource by name alone.
     */
    public static final int triple_line_first_label = com.velrodor.sdk.marketui.R.string.st_triple_line_first_label;
    public static final int triple_line_fourth_label = com.velrodor.sdk.marketui.R.string.st_triple_line_fourth_label;
    public static final int triple_line_second_label = com.velrodor.sdk.marketui.R.string.st_triple_line_second_label;
    public static final int triple_line_third_label = com.velrodor.sdk.marketui.R.string.st_triple_line_third_label;
    /**
     * There are eight tick type labels: buy, sell, bid, offer, the two switches between buy and
     * sell, auction, and other. Each one is a separate resource.
     */
    public static final int tick_type_buy = com.velrodor.sdk.marketui.R.string.st_tick_type_buy;
    public static final int tick_type_sell = com.velrodor.sdk.marketui.R.string.st_tick_type_sell;
    public static final int tick_type_bid = com.velrodor.sdk.marketui.R.string.st_tick_type_bid;
    public static final int tick_type_buy_to_sell = com.velrodor.sdk.marketui.R.string.st_tick_type_buy_to_sell;
    public static final int tick_type_sell_to_buy = com.velrodor.sdk.marketui.R.string.st_tick_type_sell_to_buy;
    public static final int tick_type_offer = com.velrodor.sdk.marketui.R.string.st_tick_type_offer;
    public static final int tick_type_auction = com.velrodor.sdk.marketui.R.string.st_tick_type_auction;
    public static final int tick_type_other = com.velrodor.sdk.marketui.R.string.st_tick_type_other;
}
