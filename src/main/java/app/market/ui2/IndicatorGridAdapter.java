/*
 * Builds and fills a grid of label and value cells for one stock's quote indicators. buildItems
 * chooses an ordered list of indicator ids from the stock's category, type, market and subType,
 * and pairs each id with a label resource from the static labelIds table. setStock rebuilds that
 * list only on the first call or when the category or subType changes; setDetail only stores a
 * second quote object. Both setters then call notifyChanged, so each ViewHolder's bind re-reads
 * the shared stock and detail fields, formats and colours the value for its id, and sets the
 * cell's column span.
 */
package app.market.ui2;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.stock.model.StockQuote;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item order in the grid is the order of ids chosen by buildItems, and every bound view reads the
 * same stock and detail fields held by this adapter.
 */
public class IndicatorGridAdapter extends AdapterViewGroup.Adapter {

    // Maps each indicator view id to the string resource of its label.
    private static final SparseIntArray labelIds = new SparseIntArray();
    static {
        // SparseIntArray.get returns 0 for a missing key, and bind shows 0 as the title "-". Any
        // id added to a list in buildItems therefore needs an entry here to get a real label.
        labelIds.put(IdRes.lowPrice, StringRes.lowPriceLabel);
        labelIds.put(IdRes.latestPrice, StringRes.latestPriceLabel);
        labelIds.put(IdRes.turnover, StringRes.turnoverLabel);
        labelIds.put(IdRes.highPrice, StringRes.highPriceLabel);
        labelIds.put(IdRes.closePrice, StringRes.closePriceLabel);
        labelIds.put(IdRes.avgPrice, StringRes.avgPriceLabel);
        labelIds.put(IdRes.changeRate, StringRes.changeRateLabel);
        labelIds.put(IdRes.changeAmount, StringRes.changeAmountLabel);
        labelIds.put(IdRes.tradeValue, StringRes.tradeValueLabel);
        labelIds.put(IdRes.tradeVolume, StringRes.tradeVolumeLabel);
        labelIds.put(IdRes.tradeVolumeWithUnit, StringRes.tradeVolumeWithUnitLabel);
        labelIds.put(IdRes.statsCountA, StringRes.statsCountALabel);
        labelIds.put(IdRes.statsCountB, StringRes.statsCountBLabel);
        labelIds.put(IdRes.amplitude, StringRes.amplitudeLabel);
        labelIds.put(IdRes.colIndex, StringRes.colIndexLabel);
        labelIds.put(IdRes.count, StringRes.countCellLabel);
        labelIds.put(IdRes.rank, StringRes.rankLabel);
        labelIds.put(IdRes.statsSum, StringRes.statsSumLabel);
        labelIds.put(IdRes.statsTotalValue, StringRes.statsTotalValueLabel);
        labelIds.put(IdRes.preClose, StringRes.preCloseLabel);
        labelIds.put(IdRes.totalCount, StringRes.totalCountLabel);
        labelIds.put(IdRes.openPrice, StringRes.openPriceLabel);
        labelIds.put(IdRes.bidPrice, StringRes.bidPriceLabel);
        labelIds.put(IdRes.askCount, StringRes.askCountLabel);
        labelIds.put(IdRes.askCountSecondary, StringRes.askCountSecondaryLabel);
        labelIds.put(IdRes.weightA, StringRes.weightALabel);
        labelIds.put(IdRes.weightB, StringRes.weightBLabel);
        labelIds.put(IdRes.weightC, StringRes.weightCLabel);
        labelIds.put(IdRes.level, StringRes.levelLabel);
        labelIds.put(IdRes.rawValue, StringRes.rawValueLabel);
        labelIds.put(IdRes.changeA, StringRes.changeALabel);
        labelIds.put(IdRes.changeB, StringRes.changeBLabel);
        labelIds.put(IdRes.ratio, StringRes.ratioLabel);
        labelIds.put(IdRes.percent, StringRes.percentLabel);
        labelIds.put(IdRes.tradeCount, StringRes.tradeCountLabel);
        labelIds.put(IdRes.bidCount, StringRes.bidCountLabel);
        labelIds.put(IdRes.suspension, StringRes.suspensionLabel);
        labelIds.put(IdRes.colIndexShare, StringRes.colIndexShareLabel);
        labelIds.put(IdRes.colIndexOfTotal, StringRes.colIndexOfTotalLabel);
        labelIds.put(IdRes.rankOfTotal, StringRes.rankOfTotalLabel);
        labelIds.put(IdRes.pageIndexOfTotal, StringRes.pageIndexOfTotalLabel);
        labelIds.put(IdRes.dayCount, StringRes.dayCountLabel);
        labelIds.put(IdRes.weekCountOfTotal, StringRes.weekCountOfTotalLabel);
        labelIds.put(IdRes.weekCountShare, StringRes.weekCountShareLabel);
        labelIds.put(IdRes.askPrice, StringRes.askPriceLabel);
        labelIds.put(IdRes.shortable, StringRes.shortableLabel);
        labelIds.put(IdRes.canBuy, StringRes.canBuyLabel);
        labelIds.put(IdRes.canSell, StringRes.canSellLabel);
    }

    /**
     * The current stock. While it is null every cell shows "--" in the flat colour, but the item
     * list is left as it was.
     */
    private StockData stock;
    /**
     * Extra quote data read only by the weekCountOfTotal and weekCountShare cells; it can be null
     * on its own, and those two cells then keep "--".
     */
    private StockQuote detail;
    /**
     * Always the same list object, cleared and refilled by refreshItems, so getItemCount and
     * bindViewHolder always read the current ids.
     */
    private List<IndicatorItem> items = new ArrayList<>();
    /**
     * Supplies the default text colour for any cell whose branch in bind does not pick its own
     * colour.
     */
    private StockColorDrawableCache colors = new StockColorDrawableCache();

    /**
     * The branches are tested in order and the first match wins, so a stock that fits several
     * checks gets the list of the earliest one. For example, category 13 takes the first list even
     * when its type is 2.
     */
    private static List<IndicatorItem> buildItems(StockData stock) {
        int[] ids = null;
        if (stock != null) {
            // Categories 13 and 14 share one 14-id list with turnover, stats and
            // tradeVolumeWithUnit cells instead of the latest price and change cells.
            if (stock.category == 13 || stock.category == 14) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.turnover, IdRes.avgPrice,
                        IdRes.openPrice, IdRes.statsSum, IdRes.statsTotalValue, IdRes.totalCount, IdRes.preClose,
                        IdRes.tradeCount, IdRes.tradeVolumeWithUnit, IdRes.bidCount, IdRes.tradeValue
                };
            } else if (stock.category == 9) {
                // For category 9, subType 7001 adds statsCountA and statsCountB after tradeVolume,
                // which gives 16 ids. Any other subType gets the same list without them, which
                // gives 14 ids.
                if (stock.subType == 7001) {
                    ids = new int[] {
                            IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.changeRate,
                            IdRes.changeAmount, IdRes.rawValue, IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume,
                            IdRes.statsCountA, IdRes.statsCountB, IdRes.totalCount, IdRes.preClose, IdRes.bidPrice,
                            IdRes.amplitude
                    };
                } else {
                    ids = new int[] {
                            IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.changeRate,
                            IdRes.changeAmount, IdRes.rawValue, IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume,
                            IdRes.totalCount, IdRes.preClose, IdRes.bidPrice, IdRes.amplitude
                    };
                }
            } else if (stock.type == 2 || QuoteStyles.isType13To15(stock.type)) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.tradeValue,
                        IdRes.amplitude, IdRes.totalCount, IdRes.preClose, IdRes.changeA, IdRes.changeB,
                        IdRes.ratio, IdRes.percent, IdRes.weightC, IdRes.weightB, IdRes.askCountSecondary,
                        IdRes.level
                };
            } else if (stock.category == 8) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.tradeValue,
                        IdRes.tradeVolume, IdRes.colIndex, IdRes.rank, IdRes.count, IdRes.amplitude,
                        IdRes.weightB, IdRes.weightC
                };
            } else if (QuoteStyles.isType0Or1And5OrSub6To8(stock.market, stock.category)) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.amplitude,
                        IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume, IdRes.colIndex, IdRes.rank,
                        IdRes.count
                };
            } else if (TypeChecks.isType27(stock.subType)) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.changeRate,
                        IdRes.changeAmount, IdRes.avgPrice, IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume,
                        IdRes.statsCountA, IdRes.statsCountB, IdRes.totalCount, IdRes.preClose, IdRes.bidPrice,
                        IdRes.amplitude, IdRes.changeA, IdRes.changeB, IdRes.ratio, IdRes.percent,
                        IdRes.weightA, IdRes.weightC, IdRes.askCount, IdRes.weightB, IdRes.shortable,
                        IdRes.canBuy
                };
            } else if (TypeChecks.isType80(stock.subType)) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.changeRate,
                        IdRes.changeAmount, IdRes.avgPrice, IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume,
                        IdRes.totalCount, IdRes.preClose, IdRes.bidPrice, IdRes.amplitude, IdRes.changeA,
                        IdRes.changeB, IdRes.ratio, IdRes.percent, IdRes.weightA, IdRes.weightC,
                        IdRes.askCount, IdRes.weightB, IdRes.statsCountB, IdRes.statsCountA, IdRes.shortable,
                        IdRes.canBuy, IdRes.canSell, IdRes.suspension
                };
            } else if (QuoteStyles.isType1To4Or19(stock.category)) {
                // This list is built in pieces, and each concatenation is assigned back to ids, so
                // the order of the pieces is the order of the cells on screen.
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.latestPrice, IdRes.changeRate,
                        IdRes.changeAmount, IdRes.avgPrice, IdRes.openPrice, IdRes.tradeValue, IdRes.tradeVolume
                };
                // Tracing category 1 with the stats pair added: 10 base ids plus 2 stats ids plus
                // 12 ids plus 3 trade-permission ids gives 27 cells. Without the stats pair it
                // gives 25.
                if (QuoteStyles.isType1Or3(stock.category)) {
                    ids = AppUtils.concatIntArrays(ids, new int[] {
                            IdRes.statsCountA, IdRes.statsCountB
                    });
                }
                ids = AppUtils.concatIntArrays(ids, new int[] {
                        IdRes.totalCount, IdRes.preClose, IdRes.bidPrice, IdRes.amplitude, IdRes.changeA,
                        IdRes.changeB, IdRes.ratio, IdRes.percent, IdRes.weightA, IdRes.weightC,
                        IdRes.askCount, IdRes.weightB
                });
                // Categories 3 and 1 differ only in that category 1 also gets canSell. Any other
                // category in this branch ends at weightB.
                if (stock.category == 3) {
                    ids = AppUtils.concatIntArrays(ids, new int[] {
                            IdRes.shortable, IdRes.canBuy
                    });
                } else if (stock.category == 1) {
                    ids = AppUtils.concatIntArrays(ids, new int[] {
                            IdRes.shortable, IdRes.canBuy, IdRes.canSell
                    });
                }
            } else if (stock.category == 28) {
                ids = new int[] {
                        IdRes.highPrice, IdRes.closePrice, IdRes.lowPrice, IdRes.colIndexShare, IdRes.colIndexOfTotal,
                        IdRes.rankOfTotal, IdRes.pageIndexOfTotal, IdRes.dayCount, IdRes.weekCountOfTotal, IdRes.weekCountShare,
                        IdRes.amplitude, IdRes.askPrice, IdRes.weightB, IdRes.weightC, IdRes.tradeVolume,
                        IdRes.tradeValue
                };
            }
        }

        // This is reached for a null stock or for a stock that matches no branch, so the grid
        // always gets at least these 10 cells.
        if (ids == null) {
            ids = new int[] {
                    IdRes.changeRate, IdRes.changeAmount, IdRes.totalCount, IdRes.preClose, IdRes.weightB,
                    IdRes.weightC, IdRes.changeA, IdRes.changeB, IdRes.ratio, IdRes.percent
            };
        }

        List<IndicatorItem> items = new ArrayList<>();
        for (int id : ids) {
            // An id with no labelIds entry gets labelRes 0, and its title then shows "-".
            items.add(new IndicatorItem(id, labelIds.get(id)));
        }
        return items;
    }

    /**
     * The list is refilled in place, and the caller must still call notifyChanged so the grid
     * picks up the new count and items, which setStock does.
     */
    private void refreshItems() {
        items.clear();
        items.addAll(buildItems(stock));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
        // The position indexes straight into items, so the grid's positions must stay within
        // getItemCount.
        IndicatorItem item = items.get(position);
        ((ViewHolder) viewHolder).bind(item);
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching it so the grid can add it itself. bind later
        // casts the view's layout params to UPAdapterGridView.GridLayoutParams, so the parent must
        // supply params of that type.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.indicatorGridItem, parent, false));
    }

    /**
     * Storing a new detail never rebuilds the item list, because no list choice in buildItems
     * depends on it. It only rebinds the visible cells.
     */
    public void setDetail(StockQuote detail) {
        this.detail = detail;
        notifyChanged();
    }

    public void setStock(StockData stock) {
        // The previous category and subType are read before the field is replaced, with 0 standing
        // for "no previous stock".
        int category = this.stock == null ? 0 : this.stock.category;
        int subtype = this.stock == null ? 0 : this.stock.subType;
        this.stock = stock;
        // The first call always builds a list, even for a null stock, which then yields the 10-id
        // default list.
        if (this.items.isEmpty()) {
            refreshItems();
        } else if (stock != null && (stock.category != category || stock.subType != subtype)) {
            refreshItems();
        }
        notifyChanged();
    }

    private class ViewHolder extends AdapterViewGroup.ViewHolder {

        private TextView titleView;
        private TextView valueView;

        /**
         * The title and value views are looked up once per holder and reused on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.itemTitle);
            valueView = itemView.findViewById(IdRes.itemValue);
        }

        /**
         * A null item is shown as the title "-" and the value "--", and it keeps id 0, so it falls
         * into the single-column span below.
         */
        public void bind(IndicatorItem item) {
            Context context = itemView.getContext();
            int id = item == null ? 0 : item.id;
            int labelRes = item == null ? 0 : item.labelRes;
            titleView.setText(labelRes == 0 ? "-" : context.getString(labelRes));

            String text = "--";
            // Only this early branch uses the flat colour for a missing stock. Every other cell
            // starts from the default primary colour set below.
            if (item == null || stock == null) {
                valueView.setText(text);
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                // Reference price the price cells are coloured against
                double price = stock.lastPrice;
                // For type 8 or category 13 the cells are coloured against turnover instead of
                // lastPrice.
                if (stock.type == 8 || stock.category == 13) {
                    price = stock.turnover;
                }
                // This is the colour a cell keeps when its branch sets only the text, as with
                // latestPrice, openPrice, turnover and the trade counts.
                int tc = colors.getPrimaryTextColorValue(context);
                // Only the low, high, close and average price cells compare their own value with
                // the reference price chosen above.
                if (id == IdRes.lowPrice) {
                    text = QuoteStyles.formatValue(stock.lowPrice, stock.precision);
                    tc = QuoteStyles.getColorOrFlat(context, stock.lowPrice, price);
                } else if (id == IdRes.latestPrice) {
                    text = QuoteStyles.formatValue(stock.lastPrice, stock.precision);
                } else if (id == IdRes.turnover) {
                    text = QuoteStyles.formatValue(stock.turnover, stock.precision);
                } else if (id == IdRes.highPrice) {
                    text = QuoteStyles.formatValue(stock.highPrice, stock.precision);
                    tc = QuoteStyles.getColorOrFlat(context, stock.highPrice, price);
                } else if (id == IdRes.closePrice) {
                    text = QuoteStyles.formatValue(stock.closePrice, stock.precision);
                    tc = QuoteStyles.getColorOrFlat(context, stock.closePrice, price);
                } else if (id == IdRes.avgPrice) {
                    text = QuoteStyles.formatValue(stock.avgPrice, stock.precision);
                    tc = QuoteStyles.getColorOrFlat(context, stock.avgPrice, price);
                } else if (id == IdRes.changeRate) {
                    text = NumberFormatter.formatPercent(stock.changeRate, stock.precision);
                    // The change rate and change amount each pass getColorOrFlatDigits a different
                    // ready colour, up for the rate and down for the amount.
                    tc = QuoteStyles.getColorOrFlatDigits(context, stock.changeRate, QuoteStyles.getUpColor(context));
                } else if (id == IdRes.changeAmount) {
                    text = QuoteStyles.formatValue(stock.changeAmount, stock.precision);
                    tc = QuoteStyles.getColorOrFlatDigits(context, stock.changeAmount, QuoteStyles.getDownColor(context));
                } else if (id == IdRes.tradeValue) {
                    text = NumberFormatter.formatLargeNumber(stock.tradeValue);
                } else if (id == IdRes.tradeVolume) {
                    text = NumberFormatter.formatLargeNumber(stock.tradeVolume);
                } else if (id == IdRes.tradeVolumeWithUnit) {
                    // The volume unit string is appended right after the formatted number, with no
                    // separator.
                    text = NumberFormatter.formatLargeNumber(stock.tradeVolume) + context.getString(StringRes.volumeUnit);
                } else if (id == IdRes.statsCountA) {
                    // A missing stats object leaves the cell at "--" rather than showing a zero.
                    text = stock.stats == null ? text : NumberFormatter.formatLargeNumber(stock.stats.countA);
                } else if (id == IdRes.statsCountB) {
                    text = stock.stats == null ? text : NumberFormatter.formatLargeNumber(stock.stats.countB);
                } else if (id == IdRes.amplitude) {
                    text = NumberFormatter.formatPercent(stock.amplitude);
                } else if (id == IdRes.colIndex) {
                    // These three cells show the raw counters rather than what the ids suggest:
                    // colIndex shows upNum, count shows equalNum and rank shows downNum, each in a
                    // fixed up, flat or down colour.
                    text = String.valueOf(stock.upNum);
                    tc = QuoteStyles.getUpColor(context);
                } else if (id == IdRes.count) {
                    text = String.valueOf(stock.equalNum);
                    tc = QuoteStyles.getFlatColor(context);
                } else if (id == IdRes.rank) {
                    text = String.valueOf(stock.downNum);
                    tc = QuoteStyles.getDownColor(context);
                } else if (id == IdRes.statsSum) {
                    // A stats total of 0 keeps "--" as the text, but the colour is still taken
                    // from sum, which is 0 when stats is null.
                    text = stock.stats == null || stock.stats.total == 0 ? text : NumberFormatter.formatPercent(stock.stats.sum);
                    tc = QuoteStyles.getColorByValue(context, stock.stats == null ? 0 : stock.stats.sum);
                } else if (id == IdRes.statsTotalValue) {
                    // The shown amount is total times sum. For example, a total of 200 and a sum
                    // of 0.05 pass 10.0 to formatLargeNumber.
                    text = stock.stats == null || stock.stats.total == 0 ? text : NumberFormatter.formatLargeNumber(stock.stats.total * stock.stats.sum);
                    tc = QuoteStyles.getColorByValue(context, stock.stats == null ? 0 : stock.stats.sum);
                } else if (id == IdRes.preClose) {
                    text = NumberFormatter.formatLargeNumber(stock.preClose);
                    tc = QuoteStyles.getDownColor(context);
                } else if (id == IdRes.totalCount) {
                    text = NumberFormatter.formatLargeNumber(stock.totalCount);
                    tc = QuoteStyles.getUpColor(context);
                } else if (id == IdRes.openPrice) {
                    text = QuoteStyles.formatValue(stock.openPrice, stock.precision);
                } else if (id == IdRes.bidPrice) {
                    // The bidPrice cell shows volumeRatio to the stock's precision, coloured by
                    // its trend.
                    text = NumberFormatter.formatDecimal(stock.volumeRatio, stock.precision);
                    tc = QuoteFormatter.getTrendColor(context, stock.volumeRatio);
                } else if (id == IdRes.askCount || id == IdRes.askCountSecondary) {
                    text = NumberFormatter.formatLargeNumber(stock.askCount);
                } else if (id == IdRes.weightA) {
                    text = NumberFormatter.formatLargeNumber(stock.weightA);
                } else if (id == IdRes.weightB) {
                    text = NumberFormatter.formatLargeNumber(stock.weightB);
                } else if (id == IdRes.weightC) {
                    text = NumberFormatter.formatLargeNumber(stock.weightC);
                } else if (id == IdRes.level) {
                    text = QuoteFormatter.getLevelText(context, stock.level);
                } else if (id == IdRes.rawValue) {
                    text = QuoteStyles.formatValue(stock.rawValue, stock.precision);
                } else if (id == IdRes.changeA) {
                    text = QuoteFormatter.formatSignedValue(context, stock.changeA);
                } else if (id == IdRes.changeB) {
                    text = QuoteFormatter.formatSignedValue(context, stock.changeB);
                } else if (id == IdRes.ratio) {
                    // The ratio always uses two decimal places, whatever the stock's precision.
                    text = NumberFormatter.formatDecimal(stock.ratio, 2);
                } else if (id == IdRes.percent) {
                    text = QuoteFormatter.formatPercent(stock.percent);
                } else if (id == IdRes.tradeCount) {
                    text = NumberFormatter.formatLargeNumber(stock.tradeCount);
                } else if (id == IdRes.bidCount) {
                    text = NumberFormatter.formatLargeNumber(stock.bidCount);
                } else if (id == IdRes.suspension) {
                    // The suspended text appears only when both suspended and halted are true.
                    // Otherwise the cell keeps "--".
                    text = stock.suspended && stock.halted ? context.getString(StringRes.suspendedText) : text;
                } else if (id == IdRes.colIndexShare) {
                    // The three counters form the denominator. For upNum 3, equalNum 5 and downNum 2
                    // the fraction passed on is 3 / 10 = 0.3. When the sum is not positive the
                    // cell keeps "--", which avoids dividing by zero.
                    int sum = stock.upNum + stock.equalNum + stock.downNum;
                    if (sum > 0) {
                        text = NumberFormatter.formatPercent(stock.upNum * 1f / sum);
                    }
                } else if (id == IdRes.colIndexOfTotal) {
                    // The same upNum + equalNum + downNum total is used here and in the next three
                    // "of total" cells. These cells are formatted even when that total is 0.
                    text = context.getString(StringRes.countOfTotalFormat, stock.upNum, stock.upNum + stock.equalNum + stock.downNum);
                } else if (id == IdRes.rankOfTotal) {
                    text = context.getString(StringRes.countOfTotalFormat, stock.downNum, stock.upNum + stock.equalNum + stock.downNum);
                } else if (id == IdRes.pageIndexOfTotal) {
                    // This cell puts limitUpNum over the same up, equal and down total.
                    text = context.getString(StringRes.countOfTotalFormat, stock.limitUpNum, stock.upNum + stock.equalNum + stock.downNum);
                } else if (id == IdRes.dayCount) {
                    text = context.getString(StringRes.dayCountFormat, stock.dayCount);
                } else if (id == IdRes.weekCountOfTotal) {
                    // The count comes from detail while the total comes from stock, so the two
                    // sources can come from different updates.
                    text = detail == null ? text : context.getString(StringRes.countOfTotalFormat, detail.weekCount, stock.upNum + stock.equalNum + stock.downNum);
                } else if (id == IdRes.weekCountShare) {
                    // For example, detail.weekCount 2 and dayCount 8 give 2 / 8 = 0.25. The up
                    // colour is set only when this is computed. Otherwise the cell keeps "--" in
                    // the default colour.
                    if (detail != null && detail.dayCount > 0) {
                        text = NumberFormatter.formatPercent(detail.weekCount * 1f / detail.dayCount);
                        tc = QuoteStyles.getUpColor(context);
                    }
                } else if (id == IdRes.askPrice) {
                    text = NumberFormatter.formatPercent(stock.askPrice);
                    // askPrice is shown as a percentage and coloured by its own value, with no
                    // reference price.
                    tc = QuoteStyles.getColorByValue(context, stock.askPrice);
                } else if (id == IdRes.shortable) {
                    // Without an option flag the shortable cell keeps "--", while the canBuy and
                    // canSell cells below always show one of their two texts.
                    text = stock.hasOption ? context.getString(stock.shortable ? StringRes.shortableTrueText : StringRes.shortableFalseText) : text;
                } else if (id == IdRes.canBuy) {
                    text = context.getString(stock.canBuy ? StringRes.canBuyTrueText : StringRes.canBuyFalseText);
                } else if (id == IdRes.canSell) {
                    text = context.getString(stock.canSell ? StringRes.canSellTrueText : StringRes.canSellFalseText);
                }
                valueView.setText(text);
                valueView.setTextColor(tc);
            }

            // Text-only cells span two grid columns
            UPAdapterGridView.GridLayoutParams params = (UPAdapterGridView.GridLayoutParams) itemView.getLayoutParams();
            // The span is set on every bind, and the else branch resets it to 1. Without that
            // reset, a recycled view that last held a two-column cell would keep the wide span.
            if (id == IdRes.suspension || id == IdRes.shortable || id == IdRes.canBuy || id == IdRes.canSell) {
                params.columnSpan = 2;
            } else {
                params.columnSpan = 1;
            }
            // Setting the params back on the view is what applies the changed column span to the
            // layout.
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Holds one grid cell's indicator id and its label resource, where labelRes is 0 when labelIds
     * had no entry for the id.
     */
    private static class IndicatorItem {
        public int id;
        public int labelRes;

        IndicatorItem(int id, int labelRes) {
            this.id = id;
            this.labelRes = labelRes;
        }
    }
}
