/*
 * Shows six collapsible groups of fixed quotes. Each group's rows come from parallel resource
 * arrays of names, market ids and codes, and each row gets a drawable from that group. Expanding a
 * group, or calling loadData with 1 while it is expanded, requests quotes for the group's
 * configured codes under the group index as key. Each reply replaces the adapter's rows in
 * configured order, and collapsing or pausing cancels that key. Clicking a row opens the stock
 * list over the group's current rows, and child clicks on a title do nothing.
 */
package app.market;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

import app.common.QuoteStyles;
import app.stat.TeachStatManager;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.ui3.BaseFragment;

public class SectorTabsFragment extends BaseFragment implements MarketExpandableTitleView.ExpandListener {
    private String[] titles;

    /**
     * Row drawables per group. The length of each inner array sets how many rows buildItems makes,
     * and onBindViewHolder indexes it by row position. The group's names, marketIds and stockCodes
     * arrays therefore need at least that many entries. For example, group 0 has five drawables,
     * so it uses the first five name, market and code entries.
     */
    private int[][] backgroundResIds;

    /**
     * Parallel per-group arrays: entries [g][i] of names, marketIds and stockCodes describe the
     * same row. loadSection walks stockCodes[g], so marketIds[g] must be at least as long.
     */
    private String[][] names;
    private int[][] marketIds;
    private String[][] stockCodes;
    private MarketRequester dataManager;
    private MarketExpandableTitleView[] titleViews;
    private ItemAdapter[] adapters;

    /**
     * Makes one placeholder row per drawable in the group, holding only name, market and code;
     * group 4 has six drawables and yields six rows. The other quote fields keep whatever a new
     * StockData holds until a reply supplies that row.
     */
    private List<StockData> buildItems(int pos) {
        final int length = backgroundResIds[pos].length;
        final List<StockData> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            final StockData target = new StockData();
            target.name = names[pos][i];
            target.market = marketIds[pos][i];
            target.code = stockCodes[pos][i];
            result.add(target);
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sector_tabs;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.page_name_sector_tabs);
    }

    @Override
    public void initView(View anchor) {
        final Context context = getContext();
        dataManager = new MarketRequester(context);

        final Resources resources = getResources();
        titles = resources.getStringArray(R.array.up_market_global_titles);
        backgroundResIds = new int[][]{
                new int[]{R.drawable.label_lu1, R.drawable.label_lm1, R.drawable.label_lg1, R.drawable.label_lp1, R.drawable.label_ly1,},
                new int[]{R.drawable.label_lu1, R.drawable.label_lu1, R.drawable.label_lt1, R.drawable.label_ll1,},
                new int[]{R.drawable.label_li1, R.drawable.label_lm1, R.drawable.label_lo1, R.drawable.label_li1,},
                new int[]{R.drawable.label_lg1, R.drawable.label_lp1, R.drawable.label_lj1, R.drawable.label_lf1, R.drawable.label_lz1,},
                new int[]{R.drawable.label_lu1, R.drawable.label_lw1, R.drawable.label_lx1, R.drawable.label_lv1, R.drawable.label_lr1, R.drawable.label_lq1,},
                new int[]{R.drawable.label_ly1, R.drawable.label_ls1, R.drawable.label_lk1, R.drawable.label_ln1, R.drawable.label_lh1,},
        };
        names = new String[][]{
                resources.getStringArray(R.array.up_market_global_common_names),
                resources.getStringArray(R.array.up_market_global_euro_us_index_names),
                resources.getStringArray(R.array.up_market_global_asia_pac_index_names),
                resources.getStringArray(R.array.up_market_global_bulk_commodity_names),
                resources.getStringArray(R.array.up_market_global_foreign_exchange_names),
                resources.getStringArray(R.array.up_market_global_rmb_exchange_names),
        };
        marketIds = new int[][]{
                resources.getIntArray(R.array.up_market_global_common_setCodes),
                resources.getIntArray(R.array.up_market_global_euro_us_index_setCodes),
                resources.getIntArray(R.array.up_market_global_asia_pac_index_setCodes),
                resources.getIntArray(R.array.up_market_global_bulk_commodity_setCodes),
                resources.getIntArray(R.array.up_market_global_foreign_exchange_setCodes),
                resources.getIntArray(R.array.up_market_global_rmb_exchange_setCodes),
        };
        stockCodes = new String[][]{
                resources.getStringArray(R.array.up_market_global_common_codes),
                resources.getStringArray(R.array.up_market_global_euro_us_index_codes),
                resources.getStringArray(R.array.up_market_global_asia_pac_index_codes),
                resources.getStringArray(R.array.up_market_global_bulk_commodity_codes),
                resources.getStringArray(R.array.up_market_global_foreign_exchange_codes),
                resources.getStringArray(R.array.up_market_global_rmb_exchange_codes),
        };

        // The order of these ids decides which group index each title and list gets, and the two
        // arrays must line up with the resource arrays above.
        titleViews = new MarketExpandableTitleView[]{
                anchor.findViewById(R.id.id_title_view0),
                anchor.findViewById(R.id.id_title_view1),
                anchor.findViewById(R.id.id_title_view2),
                anchor.findViewById(R.id.id_title_view3),
                anchor.findViewById(R.id.id_title_view4),
                anchor.findViewById(R.id.id_title_view5),
        };
        final UPAdapterListView[] listViews = new UPAdapterListView[]{
                anchor.findViewById(R.id.id_list_view0),
                anchor.findViewById(R.id.id_list_view1),
                anchor.findViewById(R.id.id_list_view2),
                anchor.findViewById(R.id.id_list_view3),
                anchor.findViewById(R.id.id_list_view4),
                anchor.findViewById(R.id.id_list_view5),
        };
        adapters = new ItemAdapter[6];
        // The loop runs over titles.length against six-slot arrays. A titles resource with more
        // than six entries throws, and one with fewer leaves the trailing groups unbound.
        for (int i = 0; i < titles.length; i++) {
            titleViews[i].setTitle(titles[i]);
            titleViews[i].setMoreIconVisibility(View.GONE);
            titleViews[i].bindContent(listViews[i], i, this);
            // The adapter copies the placeholder rows into its own source list, so later changes
            // to the list returned by buildItems do not reach it.
            adapters[i] = new ItemAdapter(backgroundResIds[i], buildItems(i));
            listViews[i].setAdapter(adapters[i]);
        }
        // Enabling the CHANGING type makes the container animate layout changes of children that
        // are not adds or removes, such as a group's size changing.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        final ViewGroup tabContainer = (ViewGroup) anchor.findViewById(R.id.id_tab_container);
        tabContainer.setLayoutTransition(transition);
    }

    /**
     * Only requestType 1 does anything: it requests quotes for the expanded groups and records the
     * stat end. Other values, including a refresh, are ignored.
     */
    @Override
    public void loadData(int requestType) {
        if (requestType == 1) {
            for (int i = 0; i < titleViews.length; i++) {
                if (titleViews[i].isExpanded()) {
                    loadSection(i);
                }
            }
            TeachStatManager.trackEnd("hqqq");
        }
    }

    @Override
    public void onPauseHook() {
        for (int i = 0; i < titleViews.length; i++) {
            refreshSection(i);
        }
    }

    @Override
    public void onExpandChanged(Object target, boolean expanded) {
        if (target != null) {
            int pos = (Integer) target;
            if (expanded) {
                loadSection(pos);
            } else {
                refreshSection(pos);
            }
        }
    }

    /**
     * Child clicks on a group title have no effect on this page.
     */
    @Override
    public void onChildClick(Object target, int index) {

    }

    private void refreshSection(int pos) {
        dataManager.cancel(pos);
    }

    /**
     * Adds one field per configured code, pairing stockCodes[pos][i] with marketIds[pos][i], and
     * requests quotes under key pos. The key stays open after a successful reply and is cancelled
     * only by collapsing or pausing.
     */
    private void loadSection(final int pos) {
        final QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (int i = 0, length = stockCodes[pos].length; i < length; i++) {
            params.addField(marketIds[pos][i], stockCodes[pos][i]);
        }
        dataManager.requestStockHq(pos, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // A null stock list still makes updateItems rebuild the rows from source and
                    // the cache, so the placeholders appear even then.
                    adapters[pos].updateItems(dataSet.getStocks());
                }
            }
        });
    }

    /**
     * The adapter starts empty. getItemCount is 0 until the first updateItems call, and only then
     * do the configured rows appear. Row order always follows source, never the response.
     */
    private static class ItemAdapter extends UPAdapterListView.ListAdapter {
        /**
         * Indexed by row position in onBindViewHolder; the constructor keeps the caller's array
         * itself.
         */
        private final int[] backgroundResIds;
        /**
         * Configured rows, copied on construction; updateItems walks this list to fix row order
         * and never changes it.
         */
        private final ArrayList<StockData> source;
        /**
         * Rows currently shown, cleared and rebuilt on each updateItems. This same list object is
         * handed to the view holders, so a click reads it as it is at click time.
         */
        private final ArrayList<StockData> items = new ArrayList<>();
        /**
         * Latest quote per key from all replies so far. Entries are replaced but never removed, so
         * a code missing from a newer reply keeps its older quote.
         */
        private final SparseArray<StockData> cache = new SparseArray<>();

        ItemAdapter(int[] backgroundResIds, List<StockData> source) {
            this.backgroundResIds = backgroundResIds;
            this.source = new ArrayList<>(source);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_item_row,
                    container, false);
            return new ItemViewHolder(itemView);
        }

        /**
         * Passes the shared row list and the row's drawable; the holder keeps the list so a click
         * can open every row of the group.
         */
        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items, position, backgroundResIds[position]);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * For example, with source rows A, B and C and a reply holding only C and A, both are
         * cached. The rows then become cached A, placeholder B and cached C. A reply item whose
         * key matches no source row is cached but never shown.
         */
        public void updateItems(List<StockData> items) {
            if (items != null) {
                for (StockData item : items) {
                    // A later reply with the same key overwrites the item cached for it.
                    cache.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                }
            }
            this.items.clear();
            // Keep the configured order; use received quote data where available
            for (StockData origin : source) {
                StockData item = cache.get(UPMarketDataCache.quoteKey(origin.market, origin.code));
                if (item != null) {
                    this.items.add(item);
                } else {
                    this.items.add(origin);
                }
            }
            // The list is notified once, after the whole rebuild, rather than after each row is
            // added.
            notifyChanged();
        }

    }

    /**
     * Holds one row's views plus the shared row list and this row's position, so a click can open
     * the stock list at that row.
     */
    private static class ItemViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private View colorBar;
        private TextView nameView;
        private TextView priceView;
        private TextView changeView;
        private ArrayList<StockData> items;
        private StockData item;
        private int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            colorBar = itemView.findViewById(R.id.id_color_bar);
            nameView = (TextView) itemView.findViewById(R.id.id_name_view);
            priceView = (TextView) itemView.findViewById(R.id.id_price_view);
            changeView = (TextView) itemView.findViewById(R.id.id_change_view);
            itemView.setOnClickListener(this);
        }

        /**
         * The list, item and position are saved before the null check. A null row therefore still
         * updates them, but its views keep what the previous bind wrote and its clicks are
         * ignored.
         */
        public void bind(ArrayList<StockData> items, int position, int backgroundResId) {
            this.items = items;
            item = items.get(position);
            this.position = position;
            if (item == null) {
                return;
            }

            final Context context = itemView.getContext();
            colorBar.setBackgroundResource(backgroundResId);
            nameView.setText(item.name);
            // Price is formatted with the item's own precision, and one colour, taken from change
            // alone, is applied to both the price and the change text.
            priceView.setText(QuoteStyles.formatValue(item.price, item.precision));
            changeView.setText(QuoteFormatter.formatChangeOrDash(item.changeRate, item.change, item.price));
            final int color = QuoteStyles.getColorByValue(context, item.change);
            priceView.setTextColor(color);
            changeView.setTextColor(color);
        }

        /**
         * Opens the stock list over the group's current rows, not the configured source, starting
         * at this row's position.
         */
        @Override
        public void onClick(View view) {
            final Context context = view.getContext();
            if (item != null) {
                MarketIntents.startStockList(context, items, position);
            }
        }

    }

}
