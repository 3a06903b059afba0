/*
 * Draws the money flow trend of the page stock in a UPMarketUIStockTrendView whose renderer is a
 * TrendChartView for chartType. loadTrend queries through the fragment's own requester under id 0
 * and hands the groups to the view. When extraParams is set, it calls loadAndMerge first; that
 * method runs the same query for the extra stock and adds its large and super large flows into the
 * matching groups before drawing. chartType decides the query: 101 and 103 ask for single id 1
 * with an end of 30 or 60, and the other types ask for 100. Pausing cancels request 0, and both
 * callbacks ignore results once the page is not resumed.
 */
package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.ScreenUtils;
import chart.TrendChartView;
import model2.Group2;

import java.util.List;

public class StockTrendFragment2 extends CallbackBaseActivity {
    private UPMarketUIStockTrendView trendView;

    /**
     * chartType lives only in this field, so an instance the system recreates with the no-argument
     * constructor is back at 100.
     */
    private int chartType = 100;
    private MarketRequester dataRequester;
    private StockData extraParams;

    public static StockTrendFragment2 newInstance(int chartType){
        StockTrendFragment2 fragment = new StockTrendFragment2();
        fragment.chartType = chartType;
        return fragment;
    }

    private boolean usesShortRange() {
        return chartType == 101 || chartType == 103;
    }

    private void loadAndMerge(Context context, StockData extraParams, List<Group2> groups) {
        QueryParams params = new QueryParams(extraParams.market, extraParams.code);
        if (usesShortRange()) {
            params.setSingleId(1);
            params.setEnd(chartType == 103 ? 60 : 30);
        } else {
            params.setSingleId(100);
        }

        // This request goes through MarketApi, not dataRequester, so cancelRequest does not stop
        // it; only the resumed check guards its result.
        MarketApi.requestStockDdz(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // Indexed by group type; when two extra groups share a type, the later one
                    // wins.
                    SparseArray<Group2> extraGroups = new SparseArray<>();
                    List<Group2> list = dataSet.getGroups();
                    if (list != null) {
                        for (Group2 group : list) {
                            extraGroups.put(group.type, group);
                        }
                    }

                    // Adds the extra stock's flows to the entries with the same key
                    for (Group2 group : groups) {
                        Group2 extraGroup = extraGroups.get(group.type);
                        // A group missing a first block on either side stays unchanged, and medium
                        // and small flows are never added.
                        if (group.first == null || extraGroup == null || extraGroup.first == null) {
                            continue;
                        }
                        group.first.largeIn += extraGroup.first.largeIn;
                        group.first.superLargeIn += extraGroup.first.superLargeIn;
                        group.first.largeOut += extraGroup.first.largeOut;
                        group.first.superLargeOut += extraGroup.first.superLargeOut;
                    }
                    // The merged list is drawn only on success; a failed extra request leaves the
                    // chart as it was.
                    trendView.setDDEData(groups);
                }
            }
        });
    }

    private void loadTrend() {
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        if (usesShortRange()) {
            params.setSingleId(1);
            params.setEnd(chartType == 103 ? 60 : 30);
        } else {
            params.setSingleId(100);
        }

        dataRequester.requestStockDdz(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<Group2> groups = dataSet.getGroups();
                    if (extraParams != null) {
                        // With an extra stock, an empty or null base list draws nothing. Without
                        // one, the list goes to the view as it is, null included.
                        if (groups != null && !groups.isEmpty()) {
                            loadAndMerge(getContext(), extraParams, groups);
                        }
                    } else {
                        trendView.setDDEData(groups);
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        // Id 0 is the only id that loadTrend uses.
        dataRequester.cancel(0);
    }

    @Override
    public void setPageStock(StockData data) {
        // The first stock set while resumed is only handed to the view; the trend itself waits for
        // loadData.
        boolean needReload = (this.pageStock == null && data != null);
        super.setPageStock(data);
        if (needReload && isResumedState()) {
            trendView.setData(data);
        }
    }

    @Override
    public void onPauseHook() {
        cancelRequest();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_money_flow_trend_fragment;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        Resources resources = getResources();
        if (chartType == 102 || chartType == 103) {
            // Types 102 and 103 build their requester with 60000 as a second argument, and the
            // others with the context alone.
            dataRequester = new MarketRequester(context, 60000);
        } else {
            dataRequester = new MarketRequester(context);
        }
        trendView = rootView.findViewById(IdRes.money_flow_trend_view);
        trendView.setRenders(new TrendChartView(context, chartType, trendView));
        int padding = resources.getDimensionPixelSize(DimenRes.market_money_flow_trend_left);
        int paddingTop = resources.getDimensionPixelSize(DimenRes.market_money_flow_trend_top);
        int left = resources.getDimensionPixelSize(DimenRes.market_money_flow_trend_margin);
        int right = padding;
        // The right edge is the screen width minus both margins, minus the padding again for the
        // labels every type draws right of the plot. Example: width 1080, margin 16, padding 40 give 1008.
        Rect rect = new Rect(padding, paddingTop, ScreenUtils.getScreenWidth(context) - left * 2 - right,
                resources.getDimensionPixelSize(DimenRes.market_money_flow_trend_height) - trendView.getPaddingBottom());
        // The rect's bottom is the trend height dimension minus the view's bottom padding.
        trendView.setRects(0, rect, null, null);
    }

    @Override
    public void loadData(int rule) {
        // Rule 1 sets the stock and loads without cancelling. Rule 2 works only while resumed and
        // cancels request 0 first, so two loads of that id do not overlap.
        if (rule == 1) {
            trendView.setData(pageStock);
            loadTrend();
        } else if (rule == 2 && isResumedState()) {
            cancelRequest();
            loadTrend();
        }
    }
}
