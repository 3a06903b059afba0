/*
 * Shows a money-flow ranking as a tree chart for the category selected by type. loadData, the
 * pull-to-refresh path and the retry button call loadRanking. loadRanking requests the ranking
 * under id 1, turns each row into a RankedRect, passes the list to the chart and switches among
 * the content, empty and error views. stopRequest cancels that id before reloads and on pause, and
 * tapping an item opens that item's constituent screen.
 */
package app.market.ranking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketTreeChartView;
import com.velrodor.market.view.QuoteItemView2;

import app.fields.MarketIntents;
import app.geometry.RankedRect;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.DefaultFlagIndicator;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TreeChartFragment extends BaseFragment implements QuoteItemView2.OnItemClickListener {
    /**
     * Defaults to 2; set by newInstance and used both to choose the page name and as the query's
     * single id.
     */
    private int type = 2;

    private MarketTreeChartView treeChartView;
    private ImageView iconView;
    private UPEmptyView emptyView;
    private View loadingView;

    private MarketRequester dataService;
    private List<RankedRect> items = new ArrayList<>();

    public static TreeChartFragment newInstance(int type) {
        TreeChartFragment fragment = new TreeChartFragment();
        fragment.type = type;
        return fragment;
    }

    /**
     * Types 2, 1 and 3 give the labels for theme, industry and region; any other type gives an
     * empty string.
     */
    @Override
    public String getPageNameFor(Context context) {
        if (type == 2) {
            return "题材";
        } else if (type == 1) {
            return "行业";
        } else if (type == 3) {
            return "地区";
        }
        return "";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_tree_chart_fragment;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        dataService = new MarketRequester(context, 60 * 1000);

        treeChartView = view.findViewById(IdRes.market_tree_chart_view);
        iconView = view.findViewById(IdRes.market_tree_chart_icon);
        emptyView = view.findViewById(IdRes.market_tree_chart_empty_view);
        loadingView = view.findViewById(IdRes.loading_view);
        treeChartView.setOnItemClick(this);

        // Hands the pull-to-refresh view to the base class; loadData(2) calls finishRefresh on it.
        setRefreshView(view.findViewById(IdRes.pull_to_refresh_view));

    }

    /**
     * Case 2 does not check the resumed state, and finishRefresh runs right after the request is
     * issued, not when its response arrives.
     */
    @Override
    public void loadData(int which) {
        if (which == 1) {
            loadRanking();
        } else if (which == 2) {
            stopRequest();
            loadRanking();
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        stopRequest();
    }

    @Override
    public void onItemClick(RankedRect item) {
        // Records a page-view event under a fixed id before opening the constituent screen with
        // the whole tapped item.
        TeachStatManager.trackPageView("1116001");
        MarketIntents.startConstituent(getContext(), item);
    }

    private void showContentState() {
        treeChartView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        treeChartView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        treeChartView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        // The retry action shows the loading view, cancels id 1 and requests the ranking again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.empty_network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingState();
                stopRequest();
                loadRanking();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        treeChartView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The query carries no stock, only the category in type, with flags 23, mode 2 and end 30.
     */
    private void loadRanking() {
        QueryParams params = new QueryParams();
        params.setSingleId(type);
        params.setFlags(23);
        params.setMode(2);
        params.setEnd(30);
        dataService.requestMfRank(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive while the page is not resumed are ignored.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    items.clear();
                    // Rows come from getPrimaryStocks; null rows are skipped and do not count
                    // toward the empty check.
                    List<DefaultFlagIndicator> stocks = dataSet.getPrimaryStocks();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (DefaultFlagIndicator stockData : stocks) {
                            if (stockData != null) {
                                RankedRect item = new RankedRect();
                                item.code = stockData.code;
                                item.kind = stockData.market;
                                item.text = stockData.name;
                                // Rows without the day's flow keep RankedRect's default origin values.
                                if (stockData.dayFlow != null) {
                                    double price = stockData.dayFlow.mainInflow;
                                    // A main inflow of -1200.0 gives originX -1200.0 and originY
                                    // 1200.0.
                                    item.originX = price;
                                    // the chart sizes by magnitude, the signed value is kept above
                                    if (price < 0) {
                                        price = -price;
                                    }
                                    item.originY = price;
                                }
                                // Change rate, change and current price fill the remaining
                                // RankedRect fields.
                                item.extentX = stockData.changeRate;
                                item.extentY = stockData.change;
                                item.margin = stockData.nowPrice;
                                items.add(item);
                            }
                        }
                    }
                    // setData runs before the empty check, so the chart is passed the list even
                    // when it is empty.
                    treeChartView.setData(items);
                    if (items.isEmpty()) {
                        showEmptyState();
                    } else {
                        showContentState();
                    }
                } else if (items.isEmpty()) {
                    showErrorState();
                }
            }
        });
    }

    private void stopRequest() {
        // This uses id 1, the same id loadRanking passes to requestMfRank. The two must stay in
        // step.
        dataService.cancel(1);
    }
}
