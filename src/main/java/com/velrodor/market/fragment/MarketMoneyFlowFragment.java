package com.velrodor.market.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.data.MoneyFlowItem;
import com.velrodor.sdk.user.OptionalListener;
import com.velrodor.sdk.user.entity.OptionalStock;

import app.user.GroupManager;

import java.util.List;

/**
 * 资金流向界面
 *
 */
public class MarketMoneyFlowFragment extends MarketL2BaseFragment<MoneyFlowItem> implements View.OnClickListener, OptionalListener.OnOptionalDataChangeListener {

    public static final int TYPE_HS = -2;
    public static final int TYPE_OPTIONAL = -1;

    private int mType = TYPE_OPTIONAL;

    private View mDataEmptyView;
    private UPEmptyView mOptionalEmptyView;

    private QuoteMonitor mMonitor;

    private String mTitle;
    private boolean mKeepRefreshing;

    /**
     * 获取资金流向界面
     *
     * @param type
     *            资金流向类别
     */
    public static MarketMoneyFlowFragment instance(int type, String title) {
        MarketMoneyFlowFragment fragment = new MarketMoneyFlowFragment();
        fragment.mType = type;
        fragment.mTitle = title;
        return fragment;
    }

    public static MarketMoneyFlowFragment instance(boolean keepRefreshing) {
        MarketMoneyFlowFragment fragment = new MarketMoneyFlowFragment();
        fragment.mKeepRefreshing = keepRefreshing;
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_stock_main_money_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mDataEmptyView = view.findViewById(MarketResources.id.up_market_empty_view);

        mOptionalEmptyView = (UPEmptyView) view.findViewById(MarketResources.id.up_market_empty_no_optional_view);
        mOptionalEmptyView.setButtonClickListener(this);
    }

    @Override
    public void onActive() {
        super.onActive();
        if(mType == TYPE_OPTIONAL){
            EventTracker.onEvent("");
        }else if(mType == TYPE_HS){
            EventTracker.onEvent("");
        }else if (mType == 1){
            EventTracker.onEvent("");
        }else if (mType == 2){
            EventTracker.onEvent("");
        }else if (mType == 3){
            EventTracker.onEvent("");
        }

    }

    @Override
    public void onClick(View view) {
        if (view == mOptionalEmptyView) {
            MarketNavigator.gotoAddOptional(getContext());
        }
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        if (mOptionalEmptyView.getVisibility() == View.VISIBLE) {
            mDataEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startRefreshData(int index) {
        stopRefreshData();

        boolean isOptional = false;
        QueryRequest request = new QueryRequest();
        if (mType == TYPE_OPTIONAL) {
            List<? extends OptionalStock> optionalStocks = GroupManager.getOptionals(getContext());
            isOptional = optionalStocks == null || optionalStocks.isEmpty();
            mOptionalEmptyView.setVisibility(!isOptional ? View.GONE : View.VISIBLE);
            if (isOptional) {
                setDataList(null);
                return;
            }
            for (OptionalStock stock : optionalStocks) {
                request.addStock(stock.setCode, stock.code);
            }
        }

        int sortColumnIndex = getSortColumnIndex();
        if (sortColumnIndex == 1) {
            request.setSortColumn(6);
        } else if (sortColumnIndex == 2) {
            request.setSortColumn(1);
        } else if (sortColumnIndex == 3) {
            request.setSortColumn(100);
        } else if (sortColumnIndex == 4) {
            request.setSortColumn(101);
        } else if (sortColumnIndex == 5) {
            request.setSortColumn(102);
        } else if (sortColumnIndex == 6) {
            request.setSortColumn(103);
        } else if (sortColumnIndex == 7) {
            request.setSortColumn(104);
        } else if (sortColumnIndex == 8) {
            request.setSortColumn(105);
        } else if (sortColumnIndex == 9) {
            request.setSortColumn(106);
        } else if (sortColumnIndex == 10) {
            request.setSortColumn(107);
        }

        request.setType(mType);
        request.setSortType(getSortType());
        final Context context = getContext();
        if (mKeepRefreshing) {
            if (mMonitor == null) {
                mMonitor = new QuoteMonitor(context);
            }
            mMonitor.startMoneyFlow(-1, request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult queryResult) {
                    setDataList(queryResult.getMoneyFlowList(), queryResult.isSuccessful());
                }
            });
        } else {
            MarketService.requestMoneyFlow(context, request, new ResultCallback() {
                @Override
                public void onResponse(QueryResult queryResult) {
                    setDataList(queryResult.getMoneyFlowList(), queryResult.isSuccessful());
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {
        super.stopRefreshData();
        if (mMonitor != null) {
            mMonitor.stop(-1);
        }
    }

    @Override
    public void updateMarketData(MoneyFlowItem source, StockItem dest) {
        dest.setCode = source.setCode;
        dest.code = source.code;
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(MarketResources.array.up_market_stock_money_list_titles);
    }

    @Override
    public void updateView(View view, int index, MoneyFlowItem item) {
        TextView textView = (TextView) view;
        if (index == 1) {
            textView.setText(NumberFormatter.formatNumber(item.nowPrice, 2));
            textView.setTextColor(ColorUtils.getChangeColor(getContext(), item.change));
        } else if (index == 2) {
            textView.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.change));
            textView.setTextColor(ColorUtils.getChangeColor(getContext(), item.change));
        } else if (index == 3) {
            setMainNetInText(textView, item.todayFlow.netIn);
        } else if (index == 4) {
            setMainNetRatio(textView, item.todayFlow.netRatio);
        } else if (index == 5) {
            setMainNetInText(textView, item.threeDayFlow.netIn);
        } else if (index == 6) {
            setMainNetRatio(textView, item.threeDayFlow.netRatio);
        } else if (index == 7) {
            setMainNetInText(textView, item.fiveDayFlow.netIn);
        } else if (index == 8) {
            setMainNetRatio(textView, item.fiveDayFlow.netRatio);
        } else if (index == 9) {
            setMainNetInText(textView, item.tenDayFlow.netIn);
        } else if (index == 10) {
            setMainNetRatio(textView, item.tenDayFlow.netRatio);
        }
    }

    private void setMainNetInText(TextView textView, double value) {
        textView.setTextColor(ColorUtils.getChangeColor(getContext(), value));
        textView.setText(NumberFormatter.formatAmount(value));
    }

    private void setMainNetRatio(TextView textView, double value) {
        textView.setTextColor(ColorUtils.getChangeColor(getContext(), value));
        textView.setText(NumberFormatter.formatPercent(value, true));
    }

    @Override
    public void updateFixedView(TextView labelView, TextView codeView, MoneyFlowItem item) {
        labelView.setText(item.name);
        codeView.setText(item.code);
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int index) {
        float widthRatio;
        if (index == 0) {
            widthRatio = 0.32f;
        } else if (index == 1 || index == 2) {
            widthRatio = 0.22f;
        } else if (index == 3) {
            widthRatio = 0.28f;
        } else if (index == 4) {
            widthRatio = 0.24f;
        } else if (index == 5) {
            widthRatio = 0.28f;
        } else if (index == 6) {
            widthRatio = 0.24f;
        } else if (index == 7) {
            widthRatio = 0.28f;
        } else if (index == 8) {
            widthRatio = 0.24f;
        } else if (index == 9) {
            widthRatio = 0.28f;
        } else if (index == 10) {
            widthRatio = 0.24f;
        } else {
            widthRatio = 0.0f;
        }
        return new ViewGroup.LayoutParams((int) (widthRatio * ScreenUtils.getScreenWidth(getContext())), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean sortDataByRefreshData() {
        return true;
    }

    @Override
    public void sortData(List<MoneyFlowItem> dataList, int key, int type) {
    }

    @Override
    public String getFragmentTitle(Context context) {
        return mTitle;
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> optionalStocks) {
        if (isActive()) {
            startRefreshData(0);
        }
    }
}
