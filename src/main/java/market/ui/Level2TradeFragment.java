/*
 * Shows one stock's quote header and its Level-2 trade data, switching between the trade view, an
 * empty-state view and a permission prompt. newInstance stores the stock, and initView builds two
 * requesters, finds the views and binds the header from that stock. loadData with flag 1 sends a
 * quote request and a trade request, both under id 0, and their callbacks drop results unless the
 * fragment is resumed. The trade request goes out only after the package check passes; otherwise
 * the prompt's button leads to login or to a custom page. onPauseHook cancels both requests.
 */
package market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chart.QuoteFormatter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketTransL2WrapView;
import model2.StockBase;

import java.util.List;

/**
 * 逐笔成交（L2）Fragment
 */
public class Level2TradeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by newInstance. Both loaders read its market and code, and they return without a
     * request while it is null.
     */
    private StockData stock;

    private MarketRequester quoteLoader;
    private MarketRequester tradeLoader;

    private TextView priceText;
    private TextView changeText;
    private TextView percentText;
    private TextView extraText;
    private MarketTransL2WrapView level2View;
    private UPEmptyView emptyView;
    private View permissionView;
    private View noDataView;

    /** The page of the stock's Level-2 trades, as the trade screen (MarketTransActivity) builds it. */
    public static Level2TradeFragment newInstance(StockData stock) {
        Level2TradeFragment fragment = new Level2TradeFragment();
        fragment.stock = stock;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.trans_l2_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.trans_l2_title);
    }

    /**
     * 初始化view
     * @param rootView 根视图
     */
    @Override
    public void initView(View rootView) {
//        通过context创建报价及明细数据的请求器
        Context context = getContext();
        // Separate requesters let cancelQuote and cancelTrades each stop one request, although
        // both use id 0.
        quoteLoader = new MarketRequester(context);
        tradeLoader = new MarketRequester(context, 5000);
//        初始化所有的子view
        priceText = (TextView) rootView.findViewById(IdRes.trans_l2_name);
        changeText = (TextView) rootView.findViewById(IdRes.trans_l2_change);
        percentText = (TextView) rootView.findViewById(IdRes.trans_l2_price);
        extraText = (TextView) rootView.findViewById(IdRes.trans_l2_extra);
        level2View = (MarketTransL2WrapView) rootView.findViewById(IdRes.trans_l2_view);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.trans_l2_empty_view);
        permissionView = rootView.findViewById(IdRes.trans_l2_permission);
        noDataView = rootView.findViewById(IdRes.trans_l2_no_data);
//        设置点击事件的监听
        permissionView.findViewById(IdRes.trans_l2_permission_button).setOnClickListener(this);
//        绑定头部数据
        bindStockHeader(stock);
    }

    @Override
    public void loadData(int requestFlag) {
        // Only flag 1 starts loading, and trackEnd is called on each such load.
        if (requestFlag == 1) {
            loadQuote();
            loadTrades();
            TeachStatManager.trackEnd("cjmxL2");
        }
    }

    /**
     * 展示L2数据
     */
    private void showLevel2View() {
        // Each show method sets all four state views, so the result does not depend on which state
        // was shown before.
        level2View.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 数据为空时的页面展示
     */
    private void showDataEmpty() {
        level2View.setVisibility(View.GONE);
        // The data case and the network case differ only in the type passed to emptyView.show.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        permissionView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 展示缺省页
     */
    private void showNetworkEmpty() {
        level2View.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
        permissionView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 权限提示界面
     */
    private void showPermissionPrompt() {
        level2View.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        permissionView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 加载报价数据
     */
    private void loadQuote() {
        StockBase stock = this.stock;
        if (stock == null) {
            return;
        }
//        使用股票数据创建 QueryParams 实例
        QueryParams request = new QueryParams(stock.market, stock.code);
//        调用 quoteLoader.requestStockHq 方法请求报价数据，并传入参数和回调函数 DataCallback
        quoteLoader.requestStockHq(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet resultSet) {
                // 自定义的检查方法，用于检查当前 Fragment 是否处于可交互状态
                if (!isResumedState()) {
                    return;
                }
                // 判断数据是否加载成功
                if (resultSet.isSuccessful()) {
//                    如果数据加载成功，从 resultSet 中获取股票数据列表，并检查列表是否为空
                    List<StockData> stockList = resultSet.getStockList();
                    if (stockList != null && !stockList.isEmpty()) {
//                        获取股票数据，并调用 bindStockHeader 方法绑定头部数据，调用 level2View.setData 方法更新 UI。
                        StockData stock = stockList.get(0);
                        // 填充股票数据
                        bindStockHeader(stock);
                        // 填充数据
                        level2View.setData(stock);
                    }
                }
            }
        });
    }

    /**
     * 加载明细数据
     */
    private void loadTrades() {
//        检查未通过时显示权限提示，并返回。
        if (!AppPackages.isAllInstalled(getContext(), 1)) {
            // The prompt hides the other states and no trade request is sent. This check comes
            // before the null-stock check, so the prompt appears even when there is no stock.
            showPermissionPrompt();
            return;
        }
//        如果 stock 为空，方法会直接返回，不执行后续代码
        StockBase stock = this.stock;
        if (stock == null) {
            return;
        }
        // 加载明细
        QueryParams request = new QueryParams(stock.market, stock.code);
        request.setEnd(500);
//        调用 tradeLoader.requestTransData 方法请求数据，并传入参数和回调函数 DataCallback
        tradeLoader.requestTransData(0, request, new DataCallback() {
            @Override
            public void onData(MarketDataSet resultSet) {
                // A result that arrives while the page is not resumed is dropped without touching
                // the views. The next flag-1 load asks again.
                if (!isResumedState()) {
                    return;
                }
                // On success the shown state follows the new data. On failure the state changes
                // only if the view holds nothing, so a failed reload after a good one keeps the
                // old trades on screen.
                if (resultSet.isSuccessful()) {
//                    如果数据加载成功，从 resultSet 中获取 L2 数据并设置到 level2View 中
                    // 填充数据
                    level2View.setData(resultSet.getCounters());
//                    根据数据的内容决定显示空数据状态还是正常显示 L2 数据
                    if (level2View.isEmpty()) {
                        // 展示空数据
                        showDataEmpty();
                    } else {
                        // 展示L2数据
                        showLevel2View();
                    }
                } else {
//                    如果数据加载失败，并且 level2View 数据为空，显示网络空状态
                    if (level2View.isEmpty()) {
                        showNetworkEmpty();
                    }
                }
            }
        });
    }

    /**
     * 停止请求报价数据
     */
    private void cancelQuote() {
        // Id 0 matches the id passed to requestStockHq.
        quoteLoader.cancel(0);
    }

    /**
     * 停止请求明细数据
     */
    private void cancelTrades() {
        // Id 0 matches the id passed to requestTransData.
        tradeLoader.cancel(0);
    }

    /**
     * 填充股票头的数据
     *
     * @param stock 股票信息
     */
    private void bindStockHeader(StockData stock) {
        // Each field falls back to "--" when the stock is null or its formatter returns an empty
        // string. Change and price share one colour taken from the change value, which is 0 for a
        // null stock. The change rate calls app.fields.QuoteFormatter by its full name because the
        // imported app.chart.QuoteFormatter has the same simple name.
        Context context = getContext();
//        如果stock为空，那么name也为空
        String name = stock == null ? null : stock.name;
//        将股票名称设置给priceText
        priceText.setText(TextUtils.isEmpty(name) ? "--" : name);
//        如果stock不为空，则取stock的涨跌值，否则为 0
        double value = stock == null ? 0 : stock.change;
//        获取涨跌值对应的颜色
        int color = QuoteFormatter.getValueColor(context, value);
//        stock 不为空，则格式化涨跌幅，否则为 null
        String change = stock == null ? null : app.fields.QuoteFormatter.formatChangeRate(stock.changeRatio, value);
//        结果不为空则设置到 changeText 上，否则设置为 "--"
        changeText.setText(TextUtils.isEmpty(change) ? "--" : change);
//        将 changeText 的颜色设置为 color
        changeText.setTextColor(color);
//        如果 stock 不为空，则按两位小数格式化，否则为 null
        String percent = stock == null ? null : QuoteFormatter.formatValue(stock.price, 2);
//        如果 percent 为空，则设置为 "--"，否则设置为 percent
        percentText.setText(TextUtils.isEmpty(percent) ? "--" : percent);
//        将 percentText 的颜色设置为 color
        percentText.setTextColor(color);
//        如果 stock 不为空，则格式化换手率，否则为 null
        String excharge = stock == null ? null : NumberFormatter.formatPercent(stock.turnoverRate);
//        设置 extraText 的文本，如果 excharge 为空，则设置为 "--"
        extraText.setText(TextUtils.isEmpty(excharge) ? "--" : excharge);
    }

    @Override
    public void onPauseHook() {
        // Results that still arrive after cancelling are dropped by the resumed checks in the
        // callbacks.
        cancelQuote();
        cancelTrades();
    }

    /**
     * 控件的点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Only the permission button uses this fragment as its listener. When UserManager finds a
        // user the page opens; otherwise login opens instead.
        if (v.getId() == IdRes.trans_l2_permission_button) {
//            判断用户是否已经登录
            if (UserManager.getUser(context) == null) {
//                跳转登录页面
                AppRouter.openLogin(context);
            } else {
//                已登录则打开指定页面
                AppRouter.openCustomPage(getContext(), 1, "https://l2stock.example/index.html?1#/home");
            }
        }
    }
}
