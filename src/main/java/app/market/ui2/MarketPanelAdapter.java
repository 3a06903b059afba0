/*
 * Feeds a RecyclerView, through the header/footer base adapter, with ranked sections. Each section
 * is drawn as a header (icon, hour-minute time, optional detail) above a small grid of at most
 * four rank cells. When the list is empty, one state row stands in, and showFooter picks its icon
 * and text. Quotes passed to cacheQuotes are kept by market/code key and replace the stored change
 * percent of matching cells when those cells bind. List and cache changes call
 * notifyDataSetChanged; setShowFooter only stores the flag.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import model2.ItemList;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class MarketPanelAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
    /**
     * True gives view type 2 and the alternate state icon and text, false gives type 1 and the
     * default ones; it matters only while items is empty.
     */
    private boolean showFooter = false;
    private List<ItemList> items = new ArrayList<>();
    /**
     * Keyed by UPMarketDataCache.quoteKey(market, code); a newer quote with the same key replaces
     * the old one, and nothing here ever removes entries.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();

    @Override
    public int getRealItemCount() {
        // An empty list still reports one row, the state row.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getRealItemViewType(int position) {
        if (items.isEmpty()) {
            return showFooter ? 2 : 1;
        } else {
            // Once items exist, every row is a section; types 1 and 2 both inflate the same state
            // layout and differ only in what bindLoading shows.
            return 3;
        }
    }

    @Override
    public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type, matching what
        // onCreateRealViewHolder built for each type.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).bindLoading(showFooter);
        } else if (holder instanceof RankSectionViewHolder) {
            ((RankSectionViewHolder) holder).bindSection(items.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 2 || viewType == 1) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(LayoutRes.list_state_item, parent, false));
        } else {
            return new RankSectionViewHolder(LayoutInflater.from(context).inflate(LayoutRes.rank_section_item, parent, false));
        }
    }

    /**
     * Adds to the end of the current list; a null argument changes nothing but still triggers a
     * full rebind.
     */
    public void appendItems(List<ItemList> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it skip notifyDataSetChanged.
     */
    public List<ItemList> getItems() {
        return items;
    }

    public boolean hasNoItems() {
        return items.isEmpty();
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    /**
     * Replaces the contents in place: the list object stays the same and only its elements are
     * swapped; null leaves it empty.
     */
    public void setItems(List<ItemList> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        // No notify happens here, so the state row changes only after the caller or a later data
        // change triggers a rebind.
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
        }
    }

    /**
     * A null list is ignored with no rebind; otherwise every quote is stored and all rows rebind,
     * so visible grid cells pick up the new change values.
     */
    public void cacheQuotes(List<StockData> quotes) {
        if (quotes != null) {
            for (StockData item : quotes) {
                quoteCache.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One grid cell; highlight marks the leading cell built from the section itself rather than
     * from its entries.
     */
    private static class RankEntry {
        boolean highlight;
        String name;
        String code;
        double changePercent;
        int market;

        RankEntry(String name, double changePercent, int market, String code, boolean highlight) {
            this.name = name;
            this.changePercent = changePercent;
            this.market = market;
            this.code = code;
            this.highlight = highlight;
        }
    }

    private class RankItemViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView changeView;
        private RankEntry item;

        RankItemViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(IdRes.rank_item_name);
            this.changeView = (TextView) view.findViewById(IdRes.rank_item_change);
            view.setOnClickListener(this);
        }

        public void bindItem(RankEntry item) {
            this.item = item;
            Context context = itemView.getContext();
            String name = item == null ? null : item.name;
            this.nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // The live quote wins over the stored value: a stored 2.5 with a cached changeRatio of
            // -1.2 shows -1.2, coloured as a negative value. Without an item the value is 0.
            StockData quote = item == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            double changePercent = quote != null ? quote.changeRatio : item == null ? 0 : item.changePercent;
            this.changeView.setText(NumberFormatter.format(changePercent, true));
            this.changeView.setTextColor(QuoteStyles.getColorByValue(context, changePercent));
            int color = context.getResources().getColor(ResourceIds.rank_item_background);
            // The leading entry is tinted by the sign of its change
            if (item != null && item.highlight) {
                // A change within the comparison's epsilon of zero keeps the default resource
                // background, even on the leading cell.
                int compare = AppUtils.compareWithEpsilon(changePercent, 0.0);
                if (compare > 0) {
                    color = 452401192;
                } else if (compare < 0) {
                    color = 437685324;
                }
            }
            this.itemView.setBackgroundColor(color);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // Taps on a holder bound to null do nothing.
            if (this.item != null) {
                AppRouter.openStock(context, this.item.market, this.item.code);
            }
        }
    }

    /**
     * Each section holder owns one grid adapter, refilled from scratch by setSection on every
     * bind.
     */
    private class RankGridAdapter extends AdapterViewGroup.Adapter {
        private List<RankEntry> rankItems = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rankItems.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((RankItemViewHolder) holder).bindItem(rankItems.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new RankItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.rank_grid_item, parent, false));
        }

        public void setSection(ItemList section) {
            rankItems.clear();
            if (section != null) {
                // The leading cell takes its fields from the section: name, weight as the change
                // percent, count as the market and label as the code.
                rankItems.add(new RankEntry(section.name, section.weight, section.count, section.label, true));
                if (section.entries != null && section.entries.length > 0) {
                    for (ItemList.ListEntry entry : section.entries) {
                        // Null entries are skipped and not counted; after the leading cell, at
                        // most three entries fit, so a section with five entries shows its first
                        // three.
                        if (entry != null && rankItems.size() < 4) {
                            rankItems.add(new RankEntry(entry.name, entry.rise, entry.market, entry.code, false));
                        }
                    }
                }
            }
            // Runs even for a null section, so the grid is cleared rather than left showing the
            // previous section.
            notifyChanged();
        }
    }

    private class RankSectionViewHolder extends RecyclerView.ViewHolder {
        private RankGridAdapter gridAdapter;
        private TextView valueView;
        private TextView labelView;
        private ImageView icon;
        /**
         * Used for the time text of position 0; highlightColor is used for every later position.
         */
        private int normalColor;
        private int highlightColor;

        RankSectionViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(IdRes.rank_section_icon);
            this.valueView = (TextView) view.findViewById(IdRes.rank_section_time);
            this.labelView = (TextView) view.findViewById(IdRes.rank_section_detail);
            UPAdapterGridView gridView = view.findViewById(IdRes.rank_section_grid);
            this.gridAdapter = new RankGridAdapter();
            gridView.setAdapter(this.gridAdapter);
            Context context = view.getContext();
            this.normalColor = ResourceUtils.getColor(context, ResourceIds.rank_first_time_color);
            this.highlightColor = ResourceUtils.getColor(context, ResourceIds.rank_other_time_color);
        }

        public void bindSection(ItemList section, int pos) {
            // Icon and colour are set on both branches because recycled holders move between the
            // first and later positions.
            if (pos == 0) {
                this.icon.setImageResource(DrawableIds.rank_icon_first);
                this.valueView.setTextColor(normalColor);
            } else {
                this.icon.setImageResource(DrawableIds.rank_icon_other);
                this.valueView.setTextColor(highlightColor);
            }
            int height = section == null ? 0 : section.height;
            // A null section or a height of 0 shows "--"; any other value goes through
            // QuoteFormatter.formatHourMinute.
            if (height == 0) {
                this.valueView.setText("--");
            } else {
                this.valueView.setText(QuoteFormatter.formatHourMinute(height));
            }
            String detail = section == null ? null : section.detail;
            // Visibility is set on both branches so a recycled holder does not keep a detail line
            // from an earlier section.
            if (TextUtils.isEmpty(detail)) {
                this.labelView.setVisibility(View.GONE);
            } else {
                this.labelView.setText(detail);
                this.labelView.setVisibility(View.VISIBLE);
            }
            this.gridAdapter.setSection(section);
        }
    }

    /**
     * Fills the single state row; the same holder class serves both view types 1 and 2.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView icon;

        LoadingViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(IdRes.list_state_icon);
            this.textView = (TextView) view.findViewById(IdRes.list_state_text);
        }

        public void bindLoading(boolean showFooter) {
            if (showFooter) {
                this.icon.setImageResource(DrawableIds.list_state_alt_icon);
                this.textView.setText(StringRes.list_state_alt_text);
            } else {
                this.icon.setImageResource(DrawableIds.list_state_default_icon);
                this.textView.setText(StringRes.list_state_default_text);
            }
        }
    }
}
