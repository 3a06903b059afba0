/*
 * Shows four collapsible stock sections and fetches a section's stock list only while that section
 * is expanded. initView builds the parallel arrays titles, titleViews, adapters and typeIds,
 * indexed by section 0..3, and makes this fragment the expand listener of each title view.
 * Expanding a section starts loadSection for it, and collapsing it cancels that load. Pausing
 * cancels all four sections. A load of type 1 refetches the sections that are already open.
 * Results reach a section's adapter only while the fragment is resumed.
 */
package app.market;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.StockData;
import app.market.data.QueryParams;
import app.market.ui2.StockListAdapter3;
import app.fields.MarketIntents;
import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketExpandableTitleView;

import java.util.List;

public class MarketExpandableFragment extends BaseFragment implements MarketExpandableTitleView.ExpandListener {
    private String[] titles;
    private MarketExpandableTitleView[] titleViews;
    private StockListAdapter3[] adapters;
    /**
     * One type id per section, in the same order as titleViews. It is sent as the request's single
     * id and passed on when a row is clicked.
     */
    private int[] typeIds;
    private MarketRequester dataLoader;

    /**
     * A null list leaves the section's previous rows in place instead of clearing them.
     */
    private void setItems(int i, List<StockData> item) {
        if (item == null) {
            return;
        }
        StockListAdapter3 adapter = adapters[i];
        adapter.setItems(item);
    }

    private void loadSection(final int index) {
        QueryParams params = new QueryParams(0, null);
        params.setSingleId(typeIds[index]);
        params.setFlags(1);
        params.setMode(2);
        params.setEnd(5);
        params.setTypeFlag(true);

        // The section index doubles as the request id, so fetching or cancelling one section
        // leaves the other sections' requests alone.
        dataLoader.requestType2Stock(index, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive after the fragment has left the resumed state are dropped.
                // A failed response also leaves the list unchanged.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    setItems(index, dataSet.getStockList());
                }
            }
        });
    }

    private void cancelLoad(int index) {
        dataLoader.cancel(index);
    }

    @Override
    public void onPauseHook() {
        // All four ids are cancelled, expanded or not. loadData(1) restarts only the expanded
        // ones.
        for (int i = 0; i < titleViews.length; i++) {
            cancelLoad(i);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_expandable_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_expandable_page_name);
    }

    @Override
    public void onChildClick(Object tag, int position) {
        // The tag is the section index that initView passes to bindContent, so it selects the
        // matching type id and title. A null tag is ignored.
        if (tag != null) {
            int index = (Integer) tag;
            MarketIntents.startRiseFall(getContext(), true, typeIds[index], titles[index]);
        }
    }

    @Override
    public void onExpandChanged(Object tag, boolean isExpand) {
        if (tag != null) {
            int index = (Integer) tag;
            // Each expand starts a fresh request for that section. A collapse cancels only that
            // section's pending request.
            if (isExpand) {
                loadSection(index);
            } else {
                cancelLoad(index);
            }
        }
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        dataLoader = new MarketRequester(context);
        titles = getResources().getStringArray(ArrayRes.up_market_future_titles);

        titleViews = new MarketExpandableTitleView[4];
        titleViews[0] = (MarketExpandableTitleView) rootView.findViewById(IdRes.market_expandable_title_1);
        titleViews[1] = (MarketExpandableTitleView) rootView.findViewById(IdRes.market_expandable_title_2);
        titleViews[2] = (MarketExpandableTitleView) rootView.findViewById(IdRes.market_expandable_title_3);
        titleViews[3] = (MarketExpandableTitleView) rootView.findViewById(IdRes.market_expandable_title_4);

        UPAdapterListView[] listViews = new UPAdapterListView[]{
                (UPAdapterListView) rootView.findViewById(IdRes.market_expandable_list_1),
                (UPAdapterListView) rootView.findViewById(IdRes.market_expandable_list_2),
                (UPAdapterListView) rootView.findViewById(IdRes.market_expandable_list_3),
                (UPAdapterListView) rootView.findViewById(IdRes.market_expandable_list_4),
        };

        typeIds = new int[]{10, 11, 12, 13};
        adapters = new StockListAdapter3[4];
        // The loop is bounded by the string array's length, so that array must not exceed the four
        // slots of titleViews, listViews and adapters. Passing i as the tag is what lets the
        // expand and click callbacks find their section.
        for (int i = 0; i < titles.length; i++) {
            titleViews[i].setTitle(titles[i]);
            titleViews[i].bindContent(listViews[i], i, this);

            adapters[i] = new StockListAdapter3(context);
            listViews[i].setAdapter(adapters[i]);
        }

        // CHANGING transitions animate the shift of neighbouring sections when one expands or
        // collapses.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) rootView.findViewById(IdRes.market_expandable_container)).setLayoutTransition(transition);
    }

    @Override
    public void loadData(int type) {
        // Only type 1 is handled. Collapsed sections are not fetched until they are expanded.
        if (type == 1) {
            for (int i = 0; i < titleViews.length; i++) {
                if (titleViews[i].isExpanded()) {
                    loadSection(i);
                }
            }
            TeachStatManager.trackEnd("hqqh");
        }
    }
}
