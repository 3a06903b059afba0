/*
 * Shows a tree chart of items tied to the page's stock, with name labels added to the chart by a
 * separate request. loadData, setPageStock and the retry button all lead into loadItems and
 * loadDragonHead, and both of those read pageStock. loadItems rebuilds the shared items list from
 * the response and switches among the content, empty and error views. loadDragonHead refills
 * dragonHeadData and hands it to the chart. Both callbacks ignore responses that arrive while the
 * page is not resumed, and stopRequest cancels a pending item request before each reload and on
 * pause.
 */
package app.market.ranking;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketTreeChartView;
import com.velrodor.market.view.QuoteItemView2;

import app.common.AppRouter;
import app.fields.QuoteFormatter;
import app.geometry.RankedRect;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.CallbackBaseActivity;

import model2.StockBase;

import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree chart of items linked to the stock held in pageStock, labelled with names from a second
 * request. Items use request id 0; labels go through QuoteRequests.
 */
public class DragonHeadFragment extends CallbackBaseActivity implements QuoteItemView2.OnItemClickListener {

    private MarketTreeChartView treeChartView;
    private ImageView iconView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Created in initView, so initView must run before any load or cancel call.
     */
    private MarketRequester dataService;
    /**
     * Reused across responses and cleared only on a successful one, so after a failed refresh the
     * chart keeps its last data rather than showing the error view.
     */
    private List<RankedRect> items = new ArrayList<>();
    /**
     * Maps an item code to its label; the same instance is handed to the chart after each refill,
     * and loadData(1) skips the label request once it holds anything.
     */
    private Map<String, String> dragonHeadData = new HashMap<>();

    @Override
    public int getLayoutId() {
        return LayoutRes.market_stock_tree_chart_fragment;
    }

    @Override
    public void initView(View view) {
        dataService = new MarketRequester(getContext(), 60 * 1000);

        treeChartView = view.findViewById(IdRes.market_tree_chart_view);
        iconView = view.findViewById(IdRes.market_tree_chart_icon);
        emptyView = view.findViewById(IdRes.market_tree_chart_empty_view);
        loadingView = view.findViewById(IdRes.loading_view);
        treeChartView.setOnItemClick(this);
    }

    /**
     * Case 1 requests labels only while none are held, then requests items; case 2 runs only while
     * resumed and reloads both.
     */
    @Override
    public void loadData(int which) {
        if (which == 1) {
            if (dragonHeadData.isEmpty()) {
                loadDragonHead();
            }
            loadItems();
        } else if (which == 2 && isResumedState()) {
            loadDragonHead();
            // Cancelling id 0 first leaves only the new item request outstanding, so an older
            // response cannot arrive after it.
            stopRequest();
            loadItems();
        }
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // the first stock that arrives triggers the initial load
        boolean firstCallback = (this.pageStock == null && pageStock != null);
        super.setPageStock(pageStock);
        if (firstCallback && isResumedState()) {
            loadDragonHead();
            stopRequest();
            loadItems();
        }
    }

    /**
     * Only the item request is cancelled; a label response that arrives later is dropped by its
     * own resumed check.
     */
    @Override
    public void onPauseHook() {
        stopRequest();
    }

    @Override
    public void onItemClick(RankedRect item) {
        // kind and code come from the RankedRect built in loadItems, which copies them from the
        // row's market and code; "money" is passed as a fixed argument.
        AppRouter.openStockSingle(getContext(), item.kind, item.code, "money", "");
    }

    /**
     * The four view-state methods each set the same four views, so exactly one of chart, empty
     * view or loading view is showing afterwards.
     */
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
        // The retry action reloads items only, not labels, after cancelling any pending item
        // request.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.empty_network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingState();
                stopRequest();
                loadItems();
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

    private void loadItems() {
        StockBase stock = pageStock;
        // There is nothing to query until a stock arrives; setPageStock starts the load then.
        if (stock == null) {
            return;
        }
        // Queries the current stock's market and code with flags 23, mode 2 and end 30 under
        // request id 0.
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setFlags(23);
        params.setMode(2);
        params.setEnd(30);
        dataService.requestBlock2Stock(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Drops responses that arrive after the page has stopped being resumed.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    items.clear();
                    List<StockData> stocks = dataSet.getStocks();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (StockData stockData : stocks) {
                            // Null rows are skipped, so a response made only of nulls ends in the
                            // empty view.
                            if (stockData == null) {
                                continue;
                            }
                            RankedRect item = new RankedRect();
                            item.code = stockData.code;
                            item.kind = stockData.market;
                            item.text = stockData.name;
                            // Without prices, originX and originY keep RankedRect's default
                            // values.
                            if (stockData.prices != null) {
                                double price = stockData.prices.mainNetInflow;
                                // For a main net inflow of -2500.0, originX becomes -2500.0 and
                                // originY 2500.0; a positive 800.0 gives 800.0 for both.
                                item.originX = price;
                                // the chart sizes by magnitude, the signed value is kept above
                                if (price < 0) {
                                    price = -price;
                                }
                                item.originY = price;
                            }
                            // The remaining RankedRect fields carry change ratio, change value and
                            // current price for the chart to display.
                            item.extentX = stockData.changeRatio;
                            item.extentY = stockData.changeValue;
                            item.margin = stockData.nowPrice;
                            items.add(item);
                        }
                    }
                    // An empty success skips setData, so the chart keeps its previous data while
                    // hidden behind the empty view.
                    if (items.isEmpty()) {
                        showEmptyState();
                    } else {
                        treeChartView.setData(items);
                        showContentState();
                    }
                } else if (items.isEmpty()) {
                    showErrorState();
                }
            }
        });
    }

    private void loadDragonHead() {
        StockBase stock = pageStock;
        if (stock == null) {
            return;
        }
        // Issues the label request for the same market and code as the item request.
        QuoteRequests.requestType7(getContext(), new QueryParams(stock.market, stock.code), new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()) {
                    return;
                }
                // Only the first page of a response is read.
                if (response.isFirstPage()) {
                    Map<String, Integer> codeIndex = response.getCodeIndex();
                    // A null or empty index leaves the previous labels in place, because the map
                    // is cleared only when a replacement is available.
                    if (codeIndex != null && !codeIndex.isEmpty()) {
                        dragonHeadData.clear();
                        for (Map.Entry<String, Integer> entry : codeIndex.entrySet()) {
                            Integer value = entry.getValue();
                            if (value != null) {
                                // Entries whose value is null, or whose formatted name is empty,
                                // get no label.
                                String dragonHead = QuoteFormatter.getDragonName(value);
                                if (!TextUtils.isEmpty(dragonHead)) {
                                    dragonHeadData.put(entry.getKey(), dragonHead);
                                }
                            }
                        }
                        treeChartView.setDragonHeadData(dragonHeadData);
                    }
                }
            }
        });
    }

    private void stopRequest() {
        // Id 0 must match the id loadItems passes to requestBlock2Stock.
        dataService.cancel(0);
    }
}
