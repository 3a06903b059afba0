/*
 * Lists stocks for UPAdapterListView rows showing name, code, price and a right-hand column whose
 * content depends on mode. In mode 1 that column shows amplitude in a fixed colour; in any other
 * mode it shows the change, or the market name for marketType 3, in the change-sign colour. Price
 * text gets smaller as it gets longer, using three pixel sizes read once in the constructor. A tap
 * opens the stock list screen with the whole list and the tapped index.
 */
package app.market.ui2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;

import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter3 extends UPAdapterListView.ListAdapter {
    /**
     * Final, so the list passed to the stock list screen on a tap is the same object setItems
     * refills.
     */
    private final ArrayList<StockData> items = new ArrayList<>();
    /**
     * Pixel sizes read once in the constructor: largeTextSize is the longer size, mediumTextSize
     * the long size, smallTextSize the base size.
     */
    private int largeTextSize,smallTextSize,mediumTextSize;
    /**
     * 1 selects the amplitude column; the one-argument constructor passes 0.
     */
    private int mode;

    public StockListAdapter3(Context context) {
        this(context, 0);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
        ((StockRowViewHolder) holder).bindItem(this.items.get(position), position);
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.stock_list_item, parent, false));
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setItems runs again; null leaves it empty.
     */
    public void setItems(List<StockData> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyChanged();
    }

    /**
     * Measures the text already set, so it must run after setText. A price of "12345.678" has 9
     * characters and gets the medium size; more than 10 characters gets the large size, and 8 or
     * fewer gets the small size.
     */
    public void adjustTextSize(TextView view) {
        if (view.length() > 10) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        } else if (view.length() > 8) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        }
    }

    public StockListAdapter3(Context context, int mode) {
        this.mode = mode;
        this.smallTextSize = context.getResources().getDimensionPixelSize(DimenRes.stock_price_text_size);
        this.largeTextSize = context.getResources().getDimensionPixelSize(DimenRes.stock_price_text_size_longer);
        this.mediumTextSize = context.getResources().getDimensionPixelSize(DimenRes.stock_price_text_size_long);
    }

    private class StockRowViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView codeView;
        private TextView nameView;
        private TextView priceView;
        private TextView changeView;
        private StockData item;
        /**
         * Index captured at bind time so a tap can tell the stock list screen where to start.
         */
        private int position;

        StockRowViewHolder(View view) {
            super(view);
            // The field names are crossed with the ids: codeView is the name view and shows
            // item.name, while nameView shows item.code.
            this.codeView = (TextView) view.findViewById(IdRes.stock_item_name);
            this.nameView = (TextView) view.findViewById(IdRes.stock_item_code);
            this.priceView = (TextView) view.findViewById(IdRes.stock_item_price);
            this.changeView = (TextView) view.findViewById(IdRes.stock_item_change);
            view.setOnClickListener(this);
        }

        public void bindItem(StockData item, int index) {
            this.item = item;
            this.position = index;
            // A null item skips every setter, so the views keep the old text, but item is cleared,
            // so taps do nothing.
            if (item == null) {
                return;
            }
            Context context = this.itemView.getContext();
            this.codeView.setText(item.name);
            this.nameView.setText(item.code);
            this.priceView.setText(QuoteStyles.formatValue(item.price, item.precision));
            adjustTextSize(this.priceView);
            // The sign of change colours the price in every mode, and the change column outside
            // mode 1.
            int color = QuoteStyles.getColorByValue(context, item.change);
            if (mode == 1) {
                this.changeView.setText(NumberFormatter.formatAmplitude(item.amplitude));
                this.changeView.setTextColor(ResourceUtils.getColor(context, ResourceIds.amplitude_text_color));
            } else {
                // Rows with marketType 3 show the market name from QuoteFormatter instead of a
                // change value.
                if (item.marketType == 3) {
                    this.changeView.setText(QuoteFormatter.getMarketName(context, item.marketType));
                } else {
                    this.changeView.setText(QuoteFormatter.formatChangeOrDash(item.changeRatio, item.change, item.price));
                }
                this.changeView.setTextColor(color);
            }
            this.priceView.setTextColor(color);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (this.item != null) {
                // Passes the adapter's live list with the bound index, so the opened screen sees
                // the rows in their displayed order.
                MarketIntents.startStockList(context, items, this.position);
            }
        }
    }
}
