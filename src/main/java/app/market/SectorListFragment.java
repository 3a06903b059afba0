/*
 * Shows four collapsible sections, each a title view bound to its own list, whose rows come from a
 * separate request for each section. initView reads the index list and the titles from resources,
 * then initSections binds title i to list i with i as its tag. That same index i selects counts,
 * sortAscending, titles and adapters in the callbacks, and it is also the requester key that
 * loadSection sends and refreshSection cancels. loadData with 1 loads the expanded sections and
 * checks the one-time dialog. With 2 it cancels and reloads them, then ends the pull refresh, and
 * pausing cancels every section's key.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketExpandableTitleView;

import java.util.ArrayList;
import java.util.List;

import app.fields.MarketIntents;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.StockListAdapter3;
import app.res.ConfigCache;
import app.stat.TeachStatManager;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.ui3.BaseFragment;

public class SectorListFragment extends BaseFragment implements MarketExpandableTitleView.ExpandListener {
    private String[] titles;
    private ArrayList<StockData> stocks;
    private MarketRequester dataManager;
    private MarketExpandableTitleView[] titleViews;
    private StockListAdapter3[] adapters;
    /**
     * Per-section value, indexed like titleViews: loadSection sends it as the query's single id,
     * and onChildClick passes it to startRiseFall as the count.
     */
    private int[] counts;
    /**
     * Per-section flag that loadSection turns into the request mode and onChildClick passes
     * unchanged to startRiseFall, so a section's preview and its full list are driven by one
     * value.
     */
    private boolean[] sortAscending;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int pos = (Integer) view.getTag();
            MarketIntents.startStockList(getContext(), stocks, pos);
        }
    };

    /**
     * Must run after titles is set, because the loop bound is titles.length while every array here
     * has four slots. A titles array with more than four entries throws
     * ArrayIndexOutOfBoundsException, and one with fewer leaves the later sections with no title,
     * binding or adapter.
     */
    private void initSections(View anchor, Context context) {
        titleViews = new MarketExpandableTitleView[]{
                (MarketExpandableTitleView) anchor.findViewById(R.id.id_section_title0),
                (MarketExpandableTitleView) anchor.findViewById(R.id.id_section_title1),
                (MarketExpandableTitleView) anchor.findViewById(R.id.id_section_title2),
                (MarketExpandableTitleView) anchor.findViewById(R.id.id_section_title3),
        };
        final UPAdapterListView[] listViews = new UPAdapterListView[]{
                (UPAdapterListView) anchor.findViewById(R.id.id_section_list0),
                (UPAdapterListView) anchor.findViewById(R.id.id_section_list1),
                (UPAdapterListView) anchor.findViewById(R.id.id_section_list2),
                (UPAdapterListView) anchor.findViewById(R.id.id_section_list3),
        };
        counts = new int[]{5, 5, 6, 6,};
        sortAscending = new boolean[]{true, false, true, false};
        adapters = new StockListAdapter3[4];
        for (int i = 0; i < titles.length; i++) {
            titleViews[i].setTitle(titles[i]);
            // The index i is bound as the section's tag; onExpandChanged and onChildClick cast
            // their target to Integer and use it directly as an array index.
            titleViews[i].bindContent(listViews[i], i, this);
            adapters[i] = new StockListAdapter3(context);
            listViews[i].setAdapter(adapters[i]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sector_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.page_name_sector_list);
    }

    /**
     * The requester is created before any section can load, and titles is read before initSections
     * because its loop depends on titles.length.
     */
    @Override
    public void initView(View anchor) {
        final Context context = getContext();
        dataManager = new MarketRequester(context);

        final Resources resources = getResources();
        stocks = QuoteListUtils.buildStockList(
                resources.getIntArray(R.array.up_market_hk_index_setCodes),
                resources.getStringArray(R.array.up_market_hk_index_codes),
                resources.getStringArray(R.array.up_market_hk_index_names),
                5);

        titles = resources.getStringArray(R.array.up_market_hk_titles);

        initSections(anchor, context);
        setRefreshView((UPPullToRefreshBase) anchor.findViewById(R.id.id_refresh_view));
    }

    /**
     * With req 1, only expanded sections request data, and then the stat end is recorded and the
     * dialog check runs. With req 2, every section's key is cancelled and the expanded ones
     * reload, and finishRefresh is called right away without waiting for replies. Any other value
     * does nothing.
     */
    @Override
    public void loadData(int req) {
        if (req == 1) {
            for (int i = 0; i < titleViews.length; i++) {
                if (titleViews[i].isExpanded()) {
                    loadSection(i);
                }
            }
            TeachStatManager.trackEnd("hqgg");
            showPermissionDialog();
        } else if (req == 2) {
            for (int i = 0; i < titleViews.length; i++) {
                // Cancelling first drops whatever is pending on this section's key before a new
                // request goes out under the same key.
                refreshSection(i);
                if (titleViews[i].isExpanded()) {
                    loadSection(i);
                }
            }
            finishRefresh();
        }
    }

    /**
     * Cancels the key of every section, expanded or collapsed; the reply callbacks also return
     * early once the page is no longer resumed.
     */
    @Override
    public void onPauseHook() {
        for (int i = 0; i < titleViews.length; i++) {
            refreshSection(i);
        }
    }

    @Override
    public void onExpandChanged(Object target, boolean expanded) {
        // A null target is ignored. Collapsing cancels the section's key but leaves its current
        // rows in the adapter.
        if (target != null) {
            int pos = (Integer) target;
            if (expanded) {
                loadSection(pos);
            } else {
                refreshSection(pos);
            }
        }
    }

    @Override
    public void onChildClick(Object target, int index) {
        if (target != null) {
            final int pos = (Integer) target;
            // Opens the full list with the same flag and count this section uses for its preview
            // request, plus its title.
            MarketIntents.startRiseFall(getContext(), sortAscending[pos], counts[pos], titles[pos]);
        }
    }

    private void refreshSection(int pos) {
        dataManager.cancel(pos);
    }

    /**
     * Builds a query from this section's count and flag and sends it under key pos, the same key
     * refreshSection cancels.
     */
    private void loadSection(final int pos) {
        final QueryParams params = new QueryParams(2, null);
        params.setSingleId(counts[pos]);
        params.setFlags(1);
        // Rise sections (sortAscending true) send mode 2, descending, and fall sections mode 1,
        // ascending. The same sortAscending value opens the full list in onChildClick.
        params.setMode(!sortAscending[pos] ? 1 : 2);
        params.setEnd(5);
        params.setTypeFlag(true);
        dataManager.requestType2Stock(pos, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Replies that arrive after the page leaves the resumed state are dropped without
                // touching the adapter.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    updateSection(pos, dataSet.getStocks());
                    // A successful reply fills the rows and then cancels key pos. A failed reply
                    // leaves both the key and the current rows as they are.
                    refreshSection(pos);
                }
            }
        });
    }

    private void updateSection(int pos, List<StockData> items) {
        // A null list keeps whatever rows the section already shows.
        if (items == null) {
            return;
        }
        adapters[pos].setItems(items);
    }

    private void showPermissionDialog() {
        final Context context = getContext();
        // Shown only once; the flag is stored right after showing
        if (!ConfigCache.isHkHqDisclaimed(context)) {
            final AlertDialogWrapper builder = new AlertDialogWrapper(context);
            builder.setTitle(getString(R.string.msg_permission_title));
            builder.setMessage(getString(R.string.msg_permission_body));
            builder.setPositiveButton(getString(R.string.label_confirm), null);
            builder.setCancelable(false);
            builder.show();
            // The flag is written as soon as show is called, not when the button is pressed, so
            // leaving the page while the dialog is open still counts as shown.
            ConfigCache.setHkHqDisclaimed(context, true);
        }
    }

}
