/*
 * Builds the search landing page: a flow of saved keywords with a clear button, above a tab pager
 * of stock lists. initView wires the views and builds the tabs. loadData with flag 1 then asks the
 * host's SearchManager for cached keywords and hands them to HistoryAdapter. Tapping a keyword
 * writes it back into the host's search box. The clear button empties the cache and hides the
 * history section. Manager callbacks are ignored unless the fragment is resumed.
 */
package com.velrodor.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.AppPackages;
import app.common.AppUtils;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;

import java.util.ArrayList;
import java.util.List;

import app.search.listener.SearchCallback;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ThemeStockFragment;
import app.market.ui3.TopStockFragment;
import app.market.ui3.ViewIds;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

public class SearchHomeFragment extends SearchBaseFragment implements View.OnClickListener {

    private View emptyView;

    private UPTabLayout tabLayout;
    private ViewPager viewPager;
    private int currentTab = 0;

    private HistoryAdapter historyAdapter;

    /**
     * The theme tab comes first, and only when AppPackages.isAllInstalled(context, 13) is true.
     * With it the top-stock tab is index 1; without it, index 0. currentTab stays 0, so the first
     * tab opens.
     */
    private void setupTabs() {
        Context context = getContext();
        List<BaseFragment> fragments = new ArrayList<>();
        if (AppPackages.isAllInstalled(context, 13)) {
            fragments.add(new ThemeStockFragment());
        }
        fragments.add(new TopStockFragment());
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        for (BaseFragment fragment: fragments) {
            adapter.addFragment(fragment.getPageNameFor(context), fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets host directly, so getSearchManager and keyword taps reach the activity only for
     * fragments made here.
     */
    static SearchHomeFragment newInstance(SearchHost activity) {
        SearchHomeFragment fragment = new SearchHomeFragment();
        fragment.host = activity;
        return fragment;
    }

    private void observeHistory() {
        getSearchManager().loadCache(new SearchCallback() {
            @Override
            public void onSearch(UPSearchRequest request, SearchResult result) {
                // A result that arrives after the fragment leaves the resumed state is dropped.
                // Only a result with allValid set replaces the list.
                if (!isResumedState()) {
                    return;
                }
                if (result.allValid) {
                    historyAdapter.setItems(result.keywords);
                    // emptyView is the whole history section, so it is hidden for zero keywords
                    // and shown when at least one exists.
                    if (historyAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View view) {
        // 清空历史记录
        if (view.getId() == ViewIds.searchHistoryClear) {
            // Only the section is hidden after clearing; the adapter keeps its old items until the
            // next load.
            getSearchManager().clearCache(new SearchCallback() {
                @Override
                public void onSearch(UPSearchRequest request, SearchResult result) {
                    if (isResumedState()) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
            TeachStatManager.trackEnd("ssy002");
        }
    }

    @Override
    public int getLayoutId() {
        return SearchThemeLayouts.searchHomeLayout;
    }

    @Override
    public void initView(View rootView) {
        View view = rootView.findViewById(ViewIds.searchHistoryClear);
        view.setOnClickListener(this);
        emptyView = rootView.findViewById(ViewIds.searchHistoryLayout);
        UPAdapterFlowView historyFlowView = (UPAdapterFlowView) rootView.findViewById(ViewIds.searchHistoryFlow);
        // historyAdapter exists only from here on, so observeHistory must not run before initView.
        historyFlowView.setAdapter(historyAdapter = new HistoryAdapter());
        tabLayout = (UPTabLayout) rootView.findViewById(ViewIds.searchTabLayout);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.searchViewPager);
        setupTabs();
    }

    @Override
    public void loadData(int flag) {
        // Flags other than 1 load nothing.
        if (1 == flag) {
            observeHistory();
        }
    }

    private class HistoryViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private String keyword;

        HistoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        /**
         * The raw keyword is kept for reuse while only the masked text is shown. If the masked
         * text is empty, "--" is displayed.
         */
        void bind(String item) {
            keyword = item;
            item = AppUtils.maskSensitive(item);
            textView.setText(TextUtils.isEmpty(item) ? "--" : item);
        }

        @Override
        public void onClick(View view) {
            // Empty keywords and a missing host are ignored. setQueryText fills the activity's
            // input, which fires its text watcher and switches to results.
            if (!TextUtils.isEmpty(keyword) && null != host) {
                host.setQueryText(keyword);
            }
        }
    }

    private class HistoryAdapter extends AdapterViewGroup.Adapter {

        private List<String> items;

        HistoryAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            // createViewHolder only produces HistoryViewHolder, so this cast holds.
            HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            historyHolder.bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.searchHistoryItemLayout, parent, false);
            return new HistoryViewHolder(view);
        }

        /**
         * Copies the keywords into the adapter's own list, so null simply clears it. notifyChanged
         * then redraws the flow.
         */
        public void setItems(List<String> keywords) {
            items.clear();
            if (null != keywords) {
                items.addAll(keywords);
            }
            notifyChanged();
        }
    }
}
