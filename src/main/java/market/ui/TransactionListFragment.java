/*
 * Shows one stock's quote header above a list of its trade ticks. newInstance stores the stock in
 * a field and in the arguments, and initView creates two requesters, sets up the RecyclerView and
 * adapter, reads the stock back and binds the header. loadData with flag 1 sends a quote request
 * and a tick request, both under id 0. The quote refreshes the header and the adapter's quote, and
 * the ticks replace the adapter's items and choose between the list, the empty-data view and the
 * network view. Callbacks drop results unless the fragment is resumed, and onPauseHook cancels
 * both requests.
 */
package market.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.TradeListAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import model2.StockBase;

import java.util.List;

/**
 * 交易明细页描述类
 */
public class TransactionListFragment extends BaseFragment {
    /**
     * The stock is held in this field and in the fragment arguments, which bring it back when the
     * system makes the fragment anew. Both loaders return early while it is null, and the header
     * then shows "--".
     */
    private StockData stock;

    /**
     * Separate requesters let cancelQuote and cancelTrades each stop one request, although both
     * use id 0.
     */
    private MarketRequester quoteLoader;
    private MarketRequester tradeLoader;

    private TextView priceText;
    private TextView changeText;
    private TextView percentText;
    private TextView extraText;
    private RecyclerView tradeList;
    private TradeListAdapter tradeAdapter;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * 创建Fragment的方法
     *
     * @param stock 股票数据
     * @return 目标Fragment
     */
    public static TransactionListFragment newInstance(StockData stock) {
        TransactionListFragment tabFragment = new TransactionListFragment();
        // The stock is set only here, and initView reads it back from the arguments. Every later
        // request uses its market and code.
        tabFragment.stock = stock;
        Bundle args = new Bundle();
        // The "data" key must match the one read back in initView.
        args.putParcelable("data", stock);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.trans_l1_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.trans_l1_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        quoteLoader = new MarketRequester(context);
        tradeLoader = new MarketRequester(context, 5000);

        priceText = (TextView) rootView.findViewById(IdRes.trans_l1_name);
        changeText = (TextView) rootView.findViewById(IdRes.trans_l1_change);
        percentText = (TextView) rootView.findViewById(IdRes.trans_l1_price);
        extraText = (TextView) rootView.findViewById(IdRes.trans_l1_extra);
        tradeList = (RecyclerView) rootView.findViewById(IdRes.trans_l1_list);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.trans_l1_empty_view);
        loadingView = rootView.findViewById(IdRes.trans_l1_loading);

        // A RecyclerView lays out no items until it has a layout manager. The adapter is set only
        // after the list has been configured.
        tradeList.setLayoutManager(new LinearLayoutManager(context));
        tradeList.addItemDecoration(new DividerDecoration(context));
        tradeAdapter = new TradeListAdapter(context);
        tradeList.setAdapter(tradeAdapter);

        if (getArguments() != null) {
            stock = getArguments().getParcelable("data");
        }
        // Binding here shows the stored stock's fields until the first quote result replaces them.
        bindStockHeader(stock);
    }

    @Override
    public void loadData(int requestFlag) {
        // Other flags start nothing, and trackEnd is called on each flag-1 load.
        if (requestFlag == 1) {
            loadQuote();
            loadTrades();
            TeachStatManager.trackEnd("cjmxL1");
        }
    }

    /**
     * 展示明细列表
     */
    private void showList() {
        // Every state method hides loadingView, so it stays until a tick result calls one of them.
        tradeList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 展示数据为空
     */
    private void showEmptyData() {
        tradeList.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 展示网络错误
     */
    private void showEmptyNetwork() {
        tradeList.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 加载行情
     */
    private void loadQuote() {
        StockBase stock = this.stock;
        if (stock == null) {
            return;
        }
        // 加载行情
        QueryParams request = new QueryParams(stock.market, stock.code);
        quoteLoader.requestStockHq(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet resultSet) {
                if (!isResumedState()) {
                    return;
                }
                // The first stock of a successful result replaces the header and is handed to the
                // adapter. An empty list or a failure changes nothing.
                if (resultSet.isSuccessful()) {
                    List<StockData> stockList = resultSet.getStockList();
                    if (stockList != null && !stockList.isEmpty()) {
                        StockData stock = stockList.get(0);
                        // 填充股票数据
                        bindStockHeader(stock);
                        // 更新股票数据
                        tradeAdapter.setQuote(stock);
                    }
                }
            }
        });
    }

    /**
     * 加载明细
     */
    private void loadTrades() {
        StockBase stock = this.stock;
        if (stock == null) {
            return;
        }
        // 加载明细
        QueryParams request = new QueryParams(stock.market, stock.code);
        request.setEnd(500);
        tradeLoader.requestTickData(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet resultSet) {
                // A result that arrives after pause is dropped and the views stay as they were.
                if (!isResumedState()) {
                    return;
                }
                // Success replaces the items and picks the view by the new count. A failure
                // switches to the network state only while the list is empty, so rows from an
                // earlier load stay visible.
                if (resultSet.isSuccessful()) {
                    // 填充明细列表
                    tradeAdapter.setItems(resultSet.getDimensions());
                    if (tradeAdapter.getItemCount() == 0) {
                        showEmptyData();
                    } else {
                        showList();
                    }
                } else {
                    if (tradeAdapter.getItemCount() == 0) {
                        showEmptyNetwork();
                    }
                }
            }
        });
    }

    /**
     * 停止报价请求
     */
    private void cancelQuote() {
        // Id 0 matches the id passed to requestStockHq in loadQuote.
        quoteLoader.cancel(0);
    }

    /**
     * 停止明细请求
     */
    private void cancelTrades() {
        // Id 0 matches the id passed to requestTickData in loadTrades.
        tradeLoader.cancel(0);
    }

    /**
     * 填充股票头的数据
     *
     * @param stock 股票信息
     */
    private void bindStockHeader(StockData stock) {
        // Change and price are coloured by the change value, which is 0 for a null stock. Example:
        // a null stock shows "--" in all four fields, while a stock with an empty name shows "--"
        // only in the name field.
        Context context = getContext();
        String name = stock == null ? null : stock.name;
        priceText.setText(TextUtils.isEmpty(name) ? "--" : name);

        double value = stock == null ? 0 : stock.change;
        int color = QuoteFormatter.getValueColor(context, value);

        String change = stock == null ? null : app.fields.QuoteFormatter.formatChangeRate(stock.changeRatio, value);
        changeText.setText(TextUtils.isEmpty(change) ? "--" : change);
        changeText.setTextColor(color);

        String percent = stock == null ? null : QuoteFormatter.formatValue(stock.price, 2);
        percentText.setText(TextUtils.isEmpty(percent) ? "--" : percent);
        percentText.setTextColor(color);

        String excharge = stock == null ? null : NumberFormatter.formatPercent(stock.turnoverRate);
        extraText.setText(TextUtils.isEmpty(excharge) ? "--" : excharge);
    }

    @Override
    public void onPauseHook() {
        // Callbacks that still arrive after cancelling are dropped by their resumed checks.
        cancelQuote();
        cancelTrades();
    }
}
