/*
 * Shows trend data for a stock in a hold view and a money view. bindData hands the stock to both
 * views and requests factor data with ids 102 and 103 and marketType as the batch. It runs for the
 * first non-null stock while resumed and on loadData(1). A reply is dropped unless the fragment is
 * resumed. Otherwise its states are sorted by level and split into market and social parts, each
 * part is cut to its last 240 entries, and the two lists are passed to the two views.
 */
package market.ui;

import android.content.Context;
import android.view.View;

import com.velrodor.market.view.MarketStockHoldView;
import com.velrodor.market.view.MarketStockMoneyView;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.R;
import app.ui3.CallbackBaseActivity;
import model2.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 股票趋势Fragment
 */
public class TrendFragment extends CallbackBaseActivity {
    private MarketStockHoldView holdView;
    private MarketStockMoneyView moneyView;
    /**
     * Set only by newInstance and sent as the batch of the query; it stays 0 when the fragment is
     * created any other way.
     */
    private int marketType;

    @Override
    public void onPauseHook() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.K3;
    }

    @Override
    public String getPageNameFor(Context ctx) {
        return ctx.getString(R.string.Ch);
    }

    @Override
    public void initView(View root) {
        holdView = (MarketStockHoldView) root.findViewById(R.id.ls);
        moneyView = (MarketStockMoneyView) root.findViewById(R.id.et);
    }

    @Override
    public void setPageStock(StockData stockData) {
        // Checked before the super call replaces pageStock, so only the first non-null stock binds
        // here; later stocks wait for loadData(1).
        boolean isFirst = this.pageStock == null && stockData != null;
        super.setPageStock(stockData);
        if (isFirst && isResumedState()) {
            bindData();
        }
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            bindData();
        }
    }

    private void bindData() {
        if (pageStock != null) {
            holdView.setData(pageStock);
            moneyView.setData(pageStock);
            requestTrendData(pageStock);
        }
    }

    public static TrendFragment newInstance(int marketType) {
        TrendFragment fragment = new TrendFragment();
        fragment.marketType = marketType;
        return fragment;
    }

    private void requestTrendData(StockData stockData) {
        QueryParams params = new QueryParams(stockData.market, stockData.code);
        params.setIds(new int[]{102, 103});
        params.setBatch(marketType);
        MarketApi.requestStockFactor(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (marketDataSet.isSuccess()) {
                    List<GameState> data = marketDataSet.getStates();
                    if (data != null) {
                        // Sorted ascending by level in place, so trimming from the end keeps the
                        // highest levels.
                        Collections.sort(data, valueComparator);
                    }
                    List<GameState.MixedStats> marketPartList = new ArrayList<>();
                    List<GameState.SizedStats> socialPartList = new ArrayList<>();
                    if (data != null) {
                        for (GameState value : data) {
                            // A state may carry only one of its two parts, so the two lists can
                            // differ in length.
                            if (value == null) {
                                continue;
                            }
                            if (value.market != null) {
                                marketPartList.add(value.market);
                            }
                            if (value.social != null) {
                                socialPartList.add(value.social);
                            }
                        }
                    }
                    // Keep only the latest 240 points
                    if (marketPartList.size() > 240) {
                        // For example, 300 entries gives subList(60, 300), which keeps indices 60
                        // to 299; subList is a view backed by the original list.
                        marketPartList = marketPartList.subList(marketPartList.size() - 240, marketPartList.size());
                    }
                    if (socialPartList.size() > 240) {
                        socialPartList = socialPartList.subList(socialPartList.size() - 240, socialPartList.size());
                    }
                    holdView.setTrendData(marketPartList);
                    moneyView.setTrendData(socialPartList);
                }
            }
        });
    }

    /**
     * Orders by level ascending and compares equal levels as 0; because Collections.sort is
     * stable, states with the same level keep the order they arrived in.
     */
    private Comparator<GameState> valueComparator = new Comparator<GameState>() {
        @Override
        public int compare(GameState o1, GameState o2) {
            if (o1.level > o2.level) {
                return 1;
            } else if (o1.level < o2.level) {
                return -1;
            }
            return 0;
        }
    };
}
