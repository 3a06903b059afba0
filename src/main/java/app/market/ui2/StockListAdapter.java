/*
 * Shows a list of BlockChange entries, each as a card with a time, a colored name-and-change line,
 * an optional label and a grid of up to four lead stocks. While the list is empty, a single
 * placeholder row stands in and shows a loading or an empty state based on the loading flag. Live
 * quotes passed to updateQuotes are kept in a SparseArray keyed by UPMarketDataCache.quoteKey.
 * Both the card's change text and each lead stock's change prefer that quote over the value stored
 * in the BlockChange. tipsView must be set before lead stock rows bind.
 */
package app.market.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.theme.ThemeTreeUtil;
import app.compat.ResourceUtils;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import market.blockchange.BlockChange;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
    private boolean loading = false;
    private List<BlockChange> items = new ArrayList<>();
    /**
     * Merged by updateQuotes and never cleared, so a quote stays in use after its block leaves the
     * list.
     */
    private SparseArray<StockData> quotes = new SparseArray<>();
    /**
     * Needed before any lead stock row is bound or tapped, because StockRowHolder calls it for
     * rows whose masked flag is false.
     */
    private UPTipsView tipsView;

    @Override
    public int getRealItemCount() {
        // An empty list still reports one row, which is the loading or empty placeholder.
        return items.isEmpty() ? 1 : this.items.size();
    }

    @Override
    public int getRealItemViewType(int position) {
        // Type 2 is the loading placeholder, 1 is the empty placeholder and 3 is a block card.
        // onCreateRealViewHolder inflates the same placeholder layout for 1 and 2, and EmptyHolder
        // reads loading to tell them apart.
        if (items.isEmpty()) return loading ? 2 : 1;
        else return 3;
    }

    @Override
    public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).bindEmpty(loading);
        } else if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup viewGroup, int viewType) {
        Context ctx = viewGroup.getContext();
        if (viewType == 2 || viewType == 1)
            return new EmptyHolder(LayoutInflater.from(ctx).inflate(LayoutRes.list_state_item, viewGroup, false));
        return new GroupHolder(LayoutInflater.from(ctx).inflate(LayoutRes.block_change_item, viewGroup, false));
    }

    private void bindPriceText(TextView ptv, Context ctx, BlockChange blockChange) {
        SpannableStringBuilder b = new SpannableStringBuilder();

        // The text is the block's name chain joined with " | ", or -- when there is no block or no
        // name. It is followed by two spaces and the colored change.
        String b_n = blockChange == null ? null : ThemeTreeUtil.joinNames(ThemeTreeUtil.getNameChainByKey(ctx, blockChange.code), " | ");
        if (TextUtils.isEmpty(b_n)) {
            b.append("--");
        } else {
            Spannable b_n2 = new SpannableString(b_n);
            // Bolds the last segment. idx adds each earlier segment's length plus one for its bar.
            // For "A | B | C" the split gives "A ", " B " and " C", so idx is 3 + 4 = 7, and the
            // span covers " C" from index 7 to the end.
            if (b_n.contains("|")) {
                String[] ss = b_n.split("\\|");
                int idx = 0;
                for (int i = 0; i < ss.length; i++) {
                    if (i != ss.length - 1) {
                        String s = ss[i];
                        idx += s.length() + 1;
                    }
                }
                b_n2.setSpan(new StyleSpan(Typeface.BOLD), idx, b_n2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            b.append(b_n2);
        }

        b.append("  ");

        StockData sd = null;
        if (blockChange != null) {
            sd = quotes.get(UPMarketDataCache.quoteKey(blockChange.market, blockChange.code));
        }
        // A cached live quote wins. Otherwise the block's own rise is used, or 0 when there is no
        // block.
        double rise = 0;
        if (sd != null) {
            rise = sd.changeRatio;
        } else {
            rise = blockChange == null ? 0 : blockChange.rise;
        }

        Spannable riseText = new SpannableString(NumberFormatter.formatChangeRatio(rise, true));
        riseText.setSpan(new ForegroundColorSpan(QuoteStyles.getColorByValue(ctx, rise)), 0, riseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        b.append(riseText);

        ptv.setText(b);
    }

    /**
     * Adds to the current items without clearing them; setItems replaces them instead.
     */
    public void appendItems(List<BlockChange> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<BlockChange> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setItems(List<BlockChange> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. The placeholder shows the new state the next time it is bound, for
     * example after setItems or appendItems refreshes the list.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
        }
    }

    /**
     * Later quotes overwrite earlier ones with the same key. A null list changes nothing and
     * triggers no refresh.
     */
    public void updateQuotes(List<StockData> stocks) {
        if (stocks != null) {
            for (StockData stock : stocks) {
                quotes.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
            }
            notifyDataSetChanged();
        }
    }

    public void setTipsView(UPTipsView tipsView) {
        this.tipsView = tipsView;
    }

    /**
     * bindData stores LeadStock.rise in price. When masked is false, the row is gated by tipsView:
     * its name may be hidden and its click is checked first.
     */
    private static class StockRow {
        String name;
        double price;
        int market;
        String code;
        boolean masked;

        StockRow(String name, double price, int market, String code, boolean masked) {
            this.name = name;
            this.price = price;
            this.market = market;
            this.code = code;
            this.masked = masked;
        }
    }

    private class GroupAdapter extends AdapterViewGroup.Adapter {
        private List<StockRow> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((StockRowHolder) holder).bind(rows.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new StockRowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.block_change_stock_item, parent, false));
        }

        public void bindData(BlockChange data) {
            rows.clear();
            if (data != null && data.leadStocks != null && data.leadStocks.length > 0) {
                for (int i = 0; i < data.leadStocks.length; i++) {
                    BlockChange.LeadStock leadStock = data.leadStocks[i];
                    // Stops after four rows, however many lead stocks the block has. A null or
                    // empty array leaves the grid empty.
                    if (rows.size() == 4) {
                        break;
                    }
                    rows.add(new StockRow(leadStock.name, leadStock.rise, leadStock.market, leadStock.code, false));
                }
            }
            notifyChanged();
        }
    }

    private class StockRowHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView priceView;
        private StockRow row;

        StockRowHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.block_change_stock_name);
            priceView = itemView.findViewById(IdRes.block_change_stock_change);
            itemView.setOnClickListener(this);
        }

        public void bind(StockRow row) {
            this.row = row;
            Context context = itemView.getContext();

            String name = row == null ? null : row.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // For a row with masked false, the name is replaced by asterisks until tipsView
            // reports it is ready for this context.
            if (row != null && !row.masked) {
                if (!tipsView.isReady(context)) {
                    nameView.setText("******");
                }
            }

            StockData sd = null;
            if (row != null) {
                sd = quotes.get(UPMarketDataCache.quoteKey(row.market, row.code));
            }
            double rise = 0;
            // A live quote's changeRatio is used as is. The stored value is divided by 100 first,
            // so a stored 3.2 becomes 0.032.
            if (sd != null) {
                rise = sd.changeRatio;
            } else {
                // LeadStock.rise is in percent.
                rise = row == null ? 0 : row.price / 100;
            }
            priceView.setText(NumberFormatter.formatChangeRatio(rise, true));
            priceView.setTextColor(QuoteStyles.getColorByValue(context, rise));
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (row != null) {
                if (!row.masked) {
                    // Opens the stock only when checkAndHandle returns true. Rows with masked true
                    // open it directly.
                    if (tipsView.checkAndHandle(v)) {
                        AppRouter.openStock(context, row.market, row.code);
                    }
                } else {
                    AppRouter.openStock(context, row.market, row.code);
                }
            }
        }

    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView labelText;
        private TextView quoteButton;
        private ImageView icon;
        private GroupAdapter groupAdapter;
        private int upColor;
        private int downColor;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.block_change_icon);
            nameText = itemView.findViewById(IdRes.block_change_time);
            labelText = itemView.findViewById(IdRes.block_change_label);
            quoteButton = itemView.findViewById(IdRes.block_change_block);

            UPAdapterGridView groupView = itemView.findViewById(IdRes.block_change_stock_grid);
            groupAdapter = new GroupAdapter();
            groupView.setAdapter(groupAdapter);

            Context context = itemView.getContext();
            // Both colors are read once when the holder is created, not on each bind.
            upColor = ResourceUtils.getColor(context, ColorRes.block_change_time_first);
            downColor = ResourceUtils.getColor(context, ColorRes.block_change_time_normal);
            quoteButton.setOnClickListener(this);
        }

        public void bind(BlockChange data, int position) {
            Context context = itemView.getContext();

            // The first card gets the distinct icon and the first time color. All other cards get
            // the normal ones.
            if (position == 0) {
                icon.setImageResource(DrawableIds.block_change_icon_first);
                nameText.setTextColor(upColor);
            } else {
                icon.setImageResource(DrawableIds.block_change_icon_normal);
                nameText.setTextColor(downColor);
            }

            int time = data == null ? 0 : data.time;
            // A time of 0, or missing data, shows --.
            if (time == 0) {
                nameText.setText("--");
            } else {
                nameText.setText(QuoteFormatter.formatHourMinute(time));
            }

            // The tag keeps the bound block, so onClick opens the block currently shown, even
            // after the holder has been rebound.
            quoteButton.setTag(data);
            bindPriceText(quoteButton, context, data);

            String label = data == null ? null : data.copywriting;
            if (TextUtils.isEmpty(label)) {
                labelText.setVisibility(View.GONE);
            } else {
                labelText.setText(label);
                labelText.setVisibility(View.VISIBLE);
            }

            groupAdapter.bindData(data);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            // The listener is attached only to quoteButton, so this id check matches that view.
            if (id == IdRes.block_change_block) {
                BlockChange data = (BlockChange) quoteButton.getTag();
                if (data != null) {
                    AppRouter.openStock(context, data.market, data.code);
                }
            }
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView textView;

        EmptyHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.list_state_icon);
            textView = itemView.findViewById(IdRes.list_state_text);
        }

        /**
         * Placeholder for an empty list. It shows the loading icon and text while loading, and the
         * empty ones otherwise.
         */
        void bindEmpty(boolean loading) {
            if (loading) {
                icon.setImageResource(DrawableIds.list_state_loading);
                textView.setText(StringRes.list_state_loading);
            } else {
                icon.setImageResource(DrawableIds.list_state_empty);
                textView.setText(StringRes.list_state_empty);
            }
        }

    }

}
