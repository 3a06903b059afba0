/*
 * Maps the column positions of five ranking lists to what each cell shows and to the servant's
 * sort column. Each list has a table indexed by column position whose entries are the local value
 * codes PRICE through VOL_RATIO. The bind methods look the code up with valueAt and let bind
 * format the StockItem into the TextView. The sort methods look up the same code and turn it into
 * an E_QTEXT_COLUMN number with sortColumn. Both paths share the tables, so a list's shown values
 * and its sort keys always stay in step.
 */
package com.velrodor.market.list;

import android.content.Context;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.taf.protocol.HQExtend.E_QTEXT_COLUMN;

/**
 * The columns of the ranking lists of {@link MarketListDetailFragment}. Column 0 is the fixed
 * code and name; each list then shows price, its own key value, and three more values, in the
 * order of its titles array (up_market_list_*_titles). The sort columns are the rank servant's
 * E_QTEXT_COLUMN numbers of the same values; column 0 and unknown columns give 0.
 */
final class ListColumnBinder {

    /**
     * Local value codes used only inside this class; they are not the servant's column numbers,
     * which sortColumn supplies. Zero stands for no value.
     */
    private static final int PRICE = 1;
    private static final int RATIO = 2;
    private static final int CHANGE = 3;
    private static final int TURNOVER = 4;
    private static final int AMOUNT = 5;
    private static final int VOLUME = 6;
    private static final int SPEED = 7;
    private static final int VOL_RATIO = 8;

    /**
     * Each table is indexed by column position; slot 0 holds 0 for the fixed code and name column,
     * and the order must match the list's titles array.
     */
    private static final int[] RISE = {0, PRICE, RATIO, CHANGE, TURNOVER, AMOUNT};
    private static final int[] UP_SPEED = {0, PRICE, SPEED, RATIO, TURNOVER, AMOUNT};
    private static final int[] TURNOVER_LIST = {0, PRICE, TURNOVER, RATIO, VOLUME, AMOUNT};
    private static final int[] VOL_RATIO_LIST = {0, PRICE, VOL_RATIO, RATIO, TURNOVER, AMOUNT};
    private static final int[] DEAL = {0, PRICE, AMOUNT, RATIO, VOLUME, TURNOVER};

    private ListColumnBinder() {
    }

    /**
     * For example, column 2 of the rise list is RATIO, so the cell shows the change ratio in the
     * change color.
     */
    static void bindRiseColumn(TextView view, Context context, int columnId, StockItem data) {
        bind(view, context, valueAt(RISE, columnId), data);
    }

    static void bindUpSpeedColumn(TextView view, Context context, int columnId, StockItem data) {
        bind(view, context, valueAt(UP_SPEED, columnId), data);
    }

    static void bindTurnoverColumn(TextView view, Context context, int columnId, StockItem data) {
        bind(view, context, valueAt(TURNOVER_LIST, columnId), data);
    }

    static void bindVolRatioColumn(TextView view, Context context, int columnId, StockItem data) {
        bind(view, context, valueAt(VOL_RATIO_LIST, columnId), data);
    }

    static void bindDealColumn(TextView view, Context context, int columnId, StockItem data) {
        bind(view, context, valueAt(DEAL, columnId), data);
    }

    /**
     * The rise list's column 3 is CHANGE, which sorts by the same servant column as RATIO.
     */
    static int getRiseSortColumn(int columnId) {
        return sortColumn(valueAt(RISE, columnId));
    }

    static int getUpSpeedSortColumn(int columnId) {
        return sortColumn(valueAt(UP_SPEED, columnId));
    }

    static int getTurnoverSortColumn(int columnId) {
        return sortColumn(valueAt(TURNOVER_LIST, columnId));
    }

    static int getVolRatioSortColumn(int columnId) {
        return sortColumn(valueAt(VOL_RATIO_LIST, columnId));
    }

    static int getDealSortColumn(int columnId) {
        return sortColumn(valueAt(DEAL, columnId));
    }

    /**
     * Positions outside the table give 0, for example column 6 of a 6-entry table, so bind leaves
     * the view untouched and sortColumn returns 0.
     */
    private static int valueAt(int[] columns, int columnId) {
        return columnId >= 0 && columnId < columns.length ? columns[columnId] : 0;
    }

    /**
     * RATIO and CHANGE both map to the change column, because the servant offers one sort key for
     * both values.
     */
    private static int sortColumn(int value) {
        switch (value) {
            case PRICE:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_PRICE;
            case RATIO:
            case CHANGE:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHG;
            case TURNOVER:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_TURNOVER;
            case AMOUNT:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_AMT;
            case VOLUME:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_VOL;
            case SPEED:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_UP_SPEED;
            case VOL_RATIO:
                return E_QTEXT_COLUMN._E_QTEXT_COLUMN_LIANGBI;
            default:
                return 0;
        }
    }

    /** Price, change and ratios take the color of the change; volumes and amounts keep theirs. */
    private static void bind(TextView view, Context context, int value, StockItem data) {
        // A value of 0 or an unknown value sets neither text nor color.
        switch (value) {
            case PRICE:
                // The price keeps the stock's own number of decimals.
                view.setText(NumberFormatter.format(data.price, data.precise));
                // The price is colored by the sign of the change ratio, not by the price itself.
                view.setTextColor(ColorUtils.getChangeColor(context, data.changeRatio));
                break;
            case RATIO:
                view.setText(ChangeColors.formatChangeRatio(data.changeRatio, data.change, data.price));
                view.setTextColor(ColorUtils.getChangeColor(context, data.changeRatio));
                break;
            case CHANGE:
                view.setText(ChangeColors.formatChangeValue(data.change, data.precise, data.price));
                // Here the color follows the absolute change instead of the ratio; both have the
                // same sign for the same stock.
                view.setTextColor(ColorUtils.getChangeColor(context, data.change));
                break;
            case TURNOVER:
                view.setText(NumberFormatter.formatPercent(data.turnoverRate));
                break;
            case AMOUNT:
                view.setText(NumberFormatter.formatAmount(data.amount));
                break;
            case VOLUME:
                view.setText(NumberFormatter.formatVolume(data.volume));
                break;
            case SPEED:
                // The rise speed is formatted as a percent by the extra-flagged formatter and
                // colored by its own sign.
                view.setText(NumberFormatter.formatPercent(data.riseSpeed, true));
                view.setTextColor(ColorUtils.getChangeColor(context, data.riseSpeed));
                break;
            case VOL_RATIO:
                // The volume ratio always shows two decimals, whatever the stock's precision.
                view.setText(NumberFormatter.format(data.volRatio, 2));
                break;
            default:
                break;
        }
    }
}
