/*
 * Republishes the library's R.id values as public constants so that the concept strip, picker,
 * search, trade and signal settings code can find views by these names. Each constant only copies
 * the generated id, so its value follows the resource build and never needs editing by hand.
 * Renaming a view id in a layout means renaming the R.id reference here too, or the build fails.
 */
package com.velrodor.sdk.marketui;

/** View ids the market widgets look up under these names; each names one in their layouts. */
public final class Id {
    /**
     * Ids of the concept strip: its left and right arrows, the scroll view and the list view.
     */
    public static final int concept_left_arrow = R.id.concept_left_arrow;
    public static final int concept_right_arrow = R.id.concept_right_arrow;
    public static final int concept_scroll_view = R.id.concept_scroll_view;
    public static final int concept_list_view = R.id.concept_list_view;

    /**
     * The class has only static fields, so no instance is ever made.
     */
    private Id() {
    }
    /**
     * Ids of the picker: the cancel and confirm buttons, the empty view, the list, and each row's
     * check, name and quantity views.
     */
    public static final int picker_cancel = R.id.picker_cancel;
    public static final int picker_confirm = R.id.picker_confirm;
    public static final int picker_empty = R.id.picker_empty;
    public static final int picker_item_check = R.id.picker_item_check;
    public static final int picker_item_name = R.id.picker_item_name;
    public static final int picker_item_quantity = R.id.picker_item_quantity;
    public static final int picker_list = R.id.picker_list;
    /**
     * Ids of the search screen: the input, clear and close buttons, the list with its empty and
     * loading views, the two sort headers, and each row's code, name, subtitle, price and change
     * views.
     */
    public static final int search_clear = R.id.search_clear;
    public static final int search_close = R.id.search_close;
    public static final int search_empty = R.id.search_empty;
    public static final int search_input = R.id.search_input;
    public static final int search_item_change = R.id.search_item_change;
    public static final int search_item_code = R.id.search_item_code;
    public static final int search_item_name = R.id.search_item_name;
    public static final int search_item_price = R.id.search_item_price;
    public static final int search_item_subtitle = R.id.search_item_subtitle;
    public static final int search_list = R.id.search_list;
    public static final int search_loading = R.id.search_loading;
    public static final int search_sort_change = R.id.search_sort_change;
    public static final int search_sort_price = R.id.search_sort_price;
    /**
     * Ids of the trade list: its action, the empty, error and loading views, the list, and each
     * row's name, price, change and status views.
     */
    public static final int trade_action = R.id.trade_action;
    public static final int trade_empty = R.id.trade_empty;
    public static final int trade_error = R.id.trade_error;
    public static final int trade_item_change = R.id.trade_item_change;
    public static final int trade_item_name = R.id.trade_item_name;
    public static final int trade_item_price = R.id.trade_item_price;
    public static final int trade_item_status = R.id.trade_item_status;
    public static final int trade_list = R.id.trade_list;
    public static final int trade_loading = R.id.trade_loading;
    /**
     * Ids of the signal settings container and its two entries, under the names as they stand.
     */
    public static final int signalSettingsContainer = R.id.signalSettingsContainer;
    public static final int signalSettingsTckx = R.id.signalSettingsTckx;
    public static final int signalSettingsJcx = R.id.signalSettingsJcx;
}
