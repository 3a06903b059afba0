/*
 * Shows the capital flow breakdown of one stock for a single flow type. loadData requests the
 * quote with flowType as its single id, and the callback hides the loading view, then goes to
 * showData on success or to showEmpty on failure. showData chooses between the data layout and the
 * no-data view, then fills the summary texts, the pie and, when inflows and outflows differ, the
 * bar chart. The type comes from the "type" argument read in onCreate. A load starts through
 * loadData(int) or on the first stock set while resumed, and the empty view's title click retries.
 */
package market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketStockMoneyBarView;
import com.velrodor.market.view.MarketStockMoneyPieView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.NumberFormatter;
import model2.Blank;

public class MoneyFlowFragment extends CallbackBaseActivity{
    private View dataView;
    private View noDataView;
    private UPEmptyView emptyView;
    private View loadingView;

    private MarketStockMoneyPieView pieView;
    private MarketStockMoneyBarView barView;
    private TextView totalText;
    private TextView inflowText;
    private TextView netText;
    private TextView ratioText;

    /**
     * Sent as the request's single id. It stays 1 unless onCreate finds arguments; there a missing
     * "type" key reads as 0.
     */
    private int flowType = 1;

    private void loadData() {
        // Without a stock there is nothing to query, and the loading view is left as it is.
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(flowType);
        MarketApi.requestStockHqSingle(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after the page has left the resumed state are dropped
                // without touching any view.
                if (!isResumedState()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                if (dataSet.isSuccessful()) {
                    emptyView.setVisibility(View.GONE);
                    showData(dataSet.getBlank());
                } else {
                    showEmpty();
                }
            }
        });
    }

    /**
     * A failed load shows the error view only when neither the data view nor the no-data view is
     * visible, so content from an earlier load stays on screen.
     */
    private void showEmpty() {
        if (!(dataView.getVisibility() == View.VISIBLE || noDataView.getVisibility() == View.VISIBLE)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindSummary(Blank data) {
        double inflow = data.superLargeIn;
        double lowIn = data.largeIn;
        double totalIn = inflow + lowIn;
        double maxRatio = data.mediumIn + data.smallIn;
        double netIn = data.superLargeOut + data.largeOut;
        double minRatio = data.mediumOut + data.smallOut;
        // Example: superLargeIn 300 and largeIn 200 give totalIn 500; superLargeOut 250 and
        // largeOut 150 give netIn 400, so out is 100.
        double out = totalIn - netIn;

        totalText.setText(NumberFormatter.formatAmount(totalIn));
        inflowText.setText(NumberFormatter.formatAmount(netIn));
        netText.setText(NumberFormatter.formatAmount(out));
        // The ratio doubles out and divides it by the sum of all eight amounts. With the numbers
        // above and 200 for both medium-plus-small sums, 200 / 1300 passes about 0.154.
        ratioText.setText(NumberFormatter.formatPercent(2 * out / (totalIn + maxRatio + netIn + minRatio)));
        // The colour is picked from the value of out, the difference shown in netText.
        netText.setTextColor(QuoteStyles.getColorByValue(getContext(), out));

    }

    private void showData(Blank data) {
        // A null block, or one whose eight amounts pass AppUtils.isZero, shows the no-data view
        // instead of the charts.
        if (data == null || AppUtils.isZero(data.superLargeIn, data.superLargeOut, data.largeIn, data.largeOut,
                data.mediumIn, data.mediumOut, data.smallIn, data.smallOut)) {
            dataView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            bindSummary(data);
            pieView.setData(data);

            // The bar chart is hidden when every inflow equals its outflow
            if (AppUtils.isEqual(data.superLargeIn, data.superLargeOut) && AppUtils.isEqual(data.largeIn, data.largeOut)
                    && AppUtils.isEqual(data.mediumIn, data.mediumOut) && AppUtils.isEqual(data.smallIn, data.smallOut)) {
                barView.setVisibility(View.GONE);
            } else {
                barView.setVisibility(View.VISIBLE);
                barView.setData(data);
            }
        }
    }

    @Override
    public void setPageStock(StockData data) {
        // Only the first stock, null to non-null, triggers a load here, and only while resumed.
        // Replacing one stock with another does not reload.
        boolean needReload = (this.pageStock == null && data != null);
        super.setPageStock(data);
        if (needReload && isResumedState()) {
            loadData();
        }
    }

    @Override
    public void onPauseHook() {
        //nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flowType = getArguments().getInt("type");
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_money_flow_fragment;
    }

    @Override
    public void initView(View rootView) {
        dataView = rootView.findViewById(IdRes.money_flow_data_layout);
        noDataView = rootView.findViewById(IdRes.money_flow_no_data_view);
        emptyView = rootView.findViewById(IdRes.money_flow_empty_view);
        loadingView = rootView.findViewById(IdRes.money_flow_loading_view);
        totalText = rootView.findViewById(IdRes.money_flow_main_in_text);
        inflowText = rootView.findViewById(IdRes.money_flow_main_out_text);
        netText = rootView.findViewById(IdRes.money_flow_main_net_text);
        ratioText = rootView.findViewById(IdRes.money_flow_main_ratio_text);
        pieView = rootView.findViewById(IdRes.money_flow_pie_view);
        barView = rootView.findViewById(IdRes.money_flow_bar_view);
        // Retry swaps the error view for the loading view, then loads with rule 2, which does
        // nothing unless resumed.
        emptyView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadData(2);
            }
        });

        barView.initResource(false);
    }
    /**
     * Rule 1 loads unconditionally and rule 2 only while resumed; any other rule is ignored.
     */
    @Override
    public void loadData(int rule) {
        if (rule == 1) {
            loadData();
        } else if (rule == 2 && isResumedState()) {
            loadData();
        }
    }
}
