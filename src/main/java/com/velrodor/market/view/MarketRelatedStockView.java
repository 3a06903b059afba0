/*
 * Shows related stocks as item views handed to a marquee, and opens a single-stock screen when one
 * is tapped. updateItems merges incoming StockData into a growing list of Item records, each
 * tagged with a type given by the caller. It rebuilds one inflated view per item only when the
 * list grew or the view had been hidden, then binds text and colors to every view. An item's type
 * decides what its row shows: types 1 and 2 show a labelled value, and type 3 shows a code and a
 * change amount. Each view finds its Item through its tag, and both binding and clicks rely on
 * that.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.widget.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

import app.ui3.SecretConfig;

import com.velrodor.base.utils.NumberFormatter;

import app.chart.QuoteFormatter;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.fields.MarketIntents;

import app.market.data.StockData;

import app.common.QuoteStyles;

/**
 * 相关股票视图
 *
 */
public class MarketRelatedStockView extends UPMarqueeView implements View.OnClickListener {

    /**
     * Holds one view per entry of items, in the same order; only rebuildViews replaces this list.
     */
    private List<View> itemViews = new ArrayList<>();

    /**
     * Entries persist across calls, even when an empty update hides the view, so earlier stocks
     * come back on the next update.
     */
    private List<Item> items = new ArrayList<>();

    public MarketRelatedStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更新股票数据
     *
     * @param type     类型
     * @param newItems 新的股票数据
     */
    public void updateItems(int type, List<StockData> newItems) {
        // In live mode every update is ignored and the view keeps whatever it showed last.
        if (SecretConfig.liveMode) {
            return;
        }

        if (newItems == null || newItems.isEmpty()) {
            // Only the child views are removed. items and itemViews are kept, and the GONE state
            // forces a rebuild on the next non-empty call.
            removeAllViews();
            setVisibility(GONE);
            return;
        }

        boolean needRefreshViews = false;
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            needRefreshViews = true;
        }

        // Merge step. A stock whose key matches an item of the same type replaces that item's
        // data; an unmatched stock becomes a new item. Items are never removed, and items of other
        // types stay. Views are rebuilt when an item was added or the marquee was hidden.
        for (StockData stock : newItems) {
            boolean isFound = false;
            for (Item item : items) {
                // The inner loop does not stop at the first match, so every item with this type
                // and key gets the new data.
                if (item.type == type && QuoteStyles.isSameKey(stock, item.stock)) {
                    item.stock = stock;
                    isFound = true;
                }
            }

            if (!isFound) {
                Item item = new Item();
                item.type = type;
                item.stock = stock;
                items.add(item);
                needRefreshViews = true;
            }
        }

        if (needRefreshViews) {
            rebuildViews();
        }

        // Binding runs on every call, so updated stock data shows even when no view was rebuilt.
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Item) {
            Item item = (Item) v.getTag();
            MarketIntents.startSingleStock(getContext(), item.stock);
        }
    }

    /**
     * Type 1 reads pivot, type 2 reads summary.maxChange when a summary exists, and any other case
     * yields 0.
     */
    private double getItemValue(Item item) {
        if (item.type == 1) {
            return item.stock.pivot;
        }
        if (item.type == 2 && item.stock.summary != null) {
            return item.stock.summary.maxChange;
        }
        return 0;
    }

    private String getItemLabel(Item item) {
        if (item.type == 1) {
            if (item.stock.market == 2) {
                return getResources().getString(StringRes.relatedTypeOneLabelMarket2);
            } else {
                return getResources().getString(StringRes.relatedTypeOneLabel);
            }
        } else if (item.type == 2) {
            return getResources().getString(StringRes.relatedTypeTwoLabel);
        } else {
            return "";
        }
    }

    /**
     * A precision of 0 falls back to 3 for market 2 and to 2 for other markets; a non-zero
     * precision is used as is.
     */
    private int getItemKind(Item item) {
        int kind = item.stock.precision;
        if (kind == 0) {
            if (item.stock.market == 2) {
                kind = 3;
            } else {
                kind = 2;
            }
        }

        return kind;
    }

    /**
     * Types 1 and 3 use fixed resource titles, with type 1 varying by market; every other type
     * shows the stock's name.
     */
    private String getItemTitle(Item item) {
        if (item.type == 1) {
            if (item.stock.market == 2) {
                return getResources().getString(StringRes.relatedTypeOneTitleMarket2);
            } else {
                return getResources().getString(StringRes.relatedTypeOneTitle);
            }
        } else if (item.type == 3) {
            return getResources().getString(StringRes.relatedTypeThreeTitle);
        } else {
            return item.stock.name;
        }
    }

    private void rebuildViews() {
        itemViews.clear();

        for (Item item : items) {
            // Inflated without a parent; the full list goes to setViews once the loop ends.
            View itemView = inflate(getContext(), LayoutRes.marketRelatedStockItem, null);
            itemViews.add(itemView);
            // The tag links the view to its Item, and bindViews and onClick both read data through
            // it.
            itemView.setTag(item);
            itemView.setOnClickListener(this);
        }

        setViews(itemViews);
    }

    private void bindViews() {
        for (View itemView : itemViews) {
            if (itemView.getTag() == null || !(itemView.getTag() instanceof Item)) {
                continue;
            }

            Item item = (Item) itemView.getTag();
            if (item.stock == null) {
                return;
            }

            TextView titleView = itemView.findViewById(IdRes.relatedStockTitle);
            TextView codeView = itemView.findViewById(IdRes.relatedStockCode);
            TextView priceView = itemView.findViewById(IdRes.relatedStockPrice);
            TextView valueChangePercentView = itemView.findViewById(IdRes.relatedStockChangeRatio);
            TextView amountView = itemView.findViewById(IdRes.relatedStockChange);
            TextView labelView = itemView.findViewById(IdRes.relatedStockLabel);
            TextView valueView = itemView.findViewById(IdRes.relatedStockValue);

            // Price and change ratio both take their color from the sign of change.
            priceView.setText(QuoteFormatter.formatValue(item.stock.price, getItemKind(item)));
            priceView.setTextColor(QuoteFormatter.getValueColor(getContext(), item.stock.change));
            valueChangePercentView.setText(NumberFormatter.formatChangeRatio(item.stock.changeRatio, true));
            valueChangePercentView.setTextColor(QuoteFormatter.getValueColor(getContext(), item.stock.change));

            titleView.setText(getItemTitle(item));
            // Type 3 shows the code and the signed change amount and hides the label and value
            // pair; other types do the reverse.
            if (item.type == 3) {
                codeView.setVisibility(VISIBLE);
                amountView.setVisibility(VISIBLE);
                valueView.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);

                codeView.setText(QuoteStyles.getDisplayName(item.stock));
                amountView.setText(NumberFormatter.formatSigned(item.stock.change, getItemKind(item), true));
                amountView.setTextColor(QuoteFormatter.getValueColor(getContext(), item.stock.change));
            } else {
                codeView.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);

                double value = getItemValue(item);
                // Type 2 shows its label and value only when the stock's category is 17; type 1
                // always shows them.
                if (item.type == 2 && item.stock.category != 17) {
                    valueView.setVisibility(View.GONE);
                    labelView.setVisibility(View.GONE);
                } else {
                    valueView.setVisibility(View.VISIBLE);
                    labelView.setVisibility(View.VISIBLE);

                    labelView.setText(getItemLabel(item));
                    // Type 1 formats pivot as a change ratio colored by its sign, while the other
                    // types print their value plainly.
                    if (item.type == 1) {
                        valueView.setText(NumberFormatter.formatChangeRatio(value, true));
                        valueView.setTextColor(QuoteFormatter.getValueColor(getContext(), value));
                    } else {
                        valueView.setText(NumberFormatter.formatPlain(value));
                    }
                }
            }
        }
    }

    /**
     * Mutable record: type is the category passed to updateItems, and stock is replaced in place
     * by later merges.
     */
    public static final class Item {
        int type;
        StockData stock;
    }
}
