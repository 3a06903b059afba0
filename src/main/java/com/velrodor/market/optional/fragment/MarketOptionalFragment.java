package com.velrodor.market.optional.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.base.utils.ThreadUtils;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshScrollView;
import ui.popup.SafePopupWindow;
import com.velrodor.base.ui.widget.MessageDialog;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.R;
import com.velrodor.market.alarm.activity.MarketAlarmStockHistoryActivity;
import com.velrodor.market.alarm.activity.MarketAlarmUserHistoryActivity;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;
import com.velrodor.market.optional.view.OptionalBaseView;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.StockTypeUtils;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import user.UserManager;
import com.velrodor.sdk.user.OptionalListener;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;
import com.velrodor.sdk.user.entity.OptionalStock;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.market.theme.TipDialog;
import app.optional.model.AccountInfo;
import app.user.GroupLoadCallback;
import app.fields.IconResolver;
import app.user.GroupManager;
import ixtanex.MarketDatabase;
import model.Item;
import app.user.ResultCallback2;
import account.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarketOptionalFragment extends MarketL2BaseFragment<OptionalStock> implements View.OnClickListener, OptionalListener.OnOptionalDataChangeListener {

    private static final int TAG_OPTIONAL = 0;

    public static final String STATUS_KEY = "status_key";
    public static final int STATUS_NO_OPTIONAL = 0;
    public static final int STATUS_EDIT = 1;
    public static final int STATUS_RESTORE_ORDER = 2;
    public static final String ACTION_OPTION_IS_SORTED = "ACTION_OPTION_IS_SORTED";
    public static final String ACTION_OPTION_CANCEL_SORTED = "ACTION_OPTION_CANCEL_SORTED";
    private QuoteMonitor mMonitor;

    private View mSyncOptionalBtn;
    private MessageDialog mMergeDialog;
    private SafePopupWindow mPopupWindow;
    private TextView[] mTypeViews;
    private UPPullToRefreshScrollView mPullToRefreshEmptyView;
    private int mStockType = 0;
    private List<OptionalStock> mAllOptionalList;
    private boolean mNeedLoadALL;    // 是否需要刷新所有自选股行情
    private boolean mLoginChanged;    // 用户登录状态是否发生了改变
    private boolean mDataChanged;    // 数据是否发生了改变

    private Map<String, Boolean> mAlarmNewDataList = new ConcurrentHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMonitor = new QuoteMonitor(getContext());
        registerLocalReceiver(getContext(), ACTION_OPTION_CANCEL_SORTED, "ACTION_ALARM_MSG_RECEIVED", "ACTION_ALARM_MSG_CLICKED");

        loadAlarmNewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLocalReceiver(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAllOptionalList == null || mAllOptionalList.isEmpty()) {
            EventTracker.trackEvent("");
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_optional_fixed_fragment;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        mSortType = 0;
        mSyncOptionalBtn = v.findViewById(R.id.up_market_optional_sync_btn);
        mSyncOptionalBtn.setVisibility(View.GONE);
        mSyncOptionalBtn.setOnClickListener(this);
        mListView.getRefreshView().getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startRefreshOptionalHq(false);
                } else {
                    stopRefreshData();
                }
            }
        });
    }

    @Override
    public void startRefreshData(int refreshMode) {
        if (refreshMode == 2) {
            GroupManager.refresh(getContext());
            hidePullToRefreshView();
        } else {
            if (mDataChanged) {
                checkOptionalMerge();
                updateSyncOptionalBtn();
                showStockByType(mStockType);
                mDataChanged = false;
            }
            startRefreshOptionalHq(mNeedLoadALL);
            if (mLoginChanged) {
                onLoginChanged();
            }
            if (refreshMode == 1) {
                Context context = getContext();
                TipDialog.maybeShow(context);
            }
        }
    }

    @Override
    public void stopRefreshData() {
        mMonitor.stop(0);
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_OPTION_CANCEL_SORTED.equals(action)) {
            mSortColumnIndex = -1;
            mSortType = 0;
            refreshSort();
            startRefreshOptionalHq(true);
        } else if ("ACTION_ALARM_MSG_RECEIVED".equals(action) || "ACTION_ALARM_MSG_CLICKED".equals(action)) {
            int setCode = intent.getIntExtra("setCode", -1);
            String code = intent.getStringExtra("code");
            mAlarmNewDataList.put(makeKey(setCode, code), "ACTION_ALARM_MSG_RECEIVED".equals(action));
            if (isActive()) {
                mListView.notifyDataChanged();
            }
        }
    }

    private void dismissMergeDialog() {
        if (mMergeDialog != null && mMergeDialog.isShowing()) {
            mMergeDialog.dismiss();
            mMergeDialog = null;
        }
    }

    private void checkOptionalMerge() {
        dismissMergeDialog();
        GroupManager.requestGroupInfo(getContext(), new GroupLoadCallback() {
            @Override
            public void onGroupsLoaded(final List<AccountInfo> list) {
                if (isAdded()) {
                    mMergeDialog = new MessageDialog(getContext());
                    mMergeDialog.setCancelable(false);
                    mMergeDialog.setMessage(getString(R.string.up_market_optional_merge_tips));
                    mMergeDialog.setPositiveButton(getString(R.string.up_market_optional_save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupManager.syncGroups(getContext(), list, new ResultCallback2() {
                                @Override
                                public void onResult(int result) {
                                    mMergeDialog = null;
                                    if (isAdded()) {
                                        int resId = R.string.up_market_optional_add_success;
                                        if (result == -1) {
                                            resId = R.string.up_market_optional_add_failed;
                                        } else if (result == -2) {
                                            resId = R.string.up_market_optional_add_more_than_limit;
                                        }
                                        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    mMergeDialog.setNegativeButton(getString(R.string.up_market_optional_give_up), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GroupManager.syncGroups(getContext(), null, null);
                            mMergeDialog = null;
                        }
                    });
                    mMergeDialog.show();
                }
            }
        });
    }

    /**
     * 开始刷新自选股行情。
     *
     * @param all 是否刷新所有行情标识
     */
    private void startRefreshOptionalHq(final boolean all) {
        final List<OptionalStock> stocks;
        if (all) {
            stocks = mAllOptionalList;
        } else {
            List<OptionalStock> pageList = getDataList();
            if (pageList != null && !pageList.isEmpty()) {
                stocks = new ArrayList<>();
                int firstIndex = mListView.getRefreshView().getFirstVisiblePosition();
                int lastIndex = mListView.getRefreshView().getLastVisiblePosition();
                firstIndex = Math.max(0, firstIndex);
                lastIndex = Math.min(lastIndex, pageList.size() - 1);
                for (int i = firstIndex; i <= lastIndex; i++) {
                    stocks.add(pageList.get(i));
                }
            } else {
                stocks = null;
            }
        }
        if (stocks == null || stocks.isEmpty()) {
            stopRefreshData();
            return;
        }

        QueryRequest request = new QueryRequest();
        for (int i = 0; i < stocks.size(); i++) {
            OptionalStock stock = stocks.get(i);
            request.addStock(stock.setCode, stock.code);
        }
        if (isActive()) {
            mNeedLoadALL = false;
            mMonitor.monitorHq(0, request, new ResultCallback() {
                @Override
                public void onResult(QueryResult result) {
                    Map<String, StockItem> itemList = new HashMap<>();
                    List<StockItem> list = result.getStockList();
                    if (list != null) {
                        for (StockItem item : list) {
                            itemList.put(makeKey(item.setCode, item.code), item);
                        }
                    }
                    updateOptionalHq(itemList, all);
                }
            });
        } else {
            mNeedLoadALL = all;
            stopRefreshData();
        }
    }

    /**
     * 更新自选接行情列表。
     *
     * @param itemList 行情列表
     * @param all      是否刷新所有行情标识
     */
    private void updateOptionalHq(@NonNull Map<String, StockItem> itemList, boolean all) {
        List<OptionalStock> stockList;
        if (all) {
            stockList = mAllOptionalList;
        } else {
            stockList = new ArrayList<>(getDataList());
        }
        List<OptionalStock> updateList = new ArrayList<>();
        if (stockList != null && !stockList.isEmpty()) {
            for (OptionalStock stock : stockList) {
                StockItem item = itemList.get(makeKey(stock.setCode, stock.code));
                if (item != null) {
                    if (!TextUtils.equals(stock.name, item.name)) {
                        updateList.add(stock);
                    }
                    stock.setCode = item.setCode;
                    stock.code = item.code;
                    stock.name = item.name;
                    stock.category = item.category;
                    stock.precise = item.precise;
                    stock.nowPrice = item.nowPrice;
                    stock.changeValue = item.changeValue;
                    stock.changeRatio = item.changeRatio;
                    stock.volume = item.volume;
                    stock.amount = item.amount;
                    stock.totalValue = item.totalValue;
                    stock.tradeStatus = item.tradeStatus;
                    stock.riseSpeed = item.riseSpeed;
                    stock.turnoverRate = item.turnoverRate;
                    stock.peRatio = item.peRatio;
                    stock.mainNetInflow = item.fundFlow.mainNetInflow;
                    stock.mainNetRatio = item.fundFlow.mainNetRatio;
                    stock.mainNetInflow5Day = item.fundFlow.mainNetInflow5Day;
                    stock.mainNetRatio5Day = item.fundFlow.mainNetRatio5Day;
                    stock.mainNetInflow10Day = item.fundFlow.mainNetInflow10Day;
                    stock.mainNetRatio10Day = item.fundFlow.mainNetRatio10Day;
                } else if (!stock.localInfoLoaded) {
                    StockData localItem = MarketApi.fetchStock(getContext(), stock.setCode, stock.code);
                    if (localItem != null) {
                        if (!TextUtils.equals(stock.name, localItem.name)) {
                            updateList.add(stock);
                        }
                        stock.name = localItem.name;
                        stock.category = localItem.category;
                        stock.precise = localItem.precise;
                        stock.tradeStatus = localItem.tradeStatus;
                        stock.localInfoLoaded = true;
                    }
                }
            }
        }
        if (all) {
            showStockByType(mStockType);
            // 数据显示完毕后再刷新一次指标
            startRefreshOptionalHq(false);
        } else {
            setDataList(stockList);
        }
        GroupManager.saveStockNames(getContext(), updateList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_optional_sync_btn) {
            if (UserManager.getUser(getContext()) == null) {
                Navigator.gotoLogin(getContext());
            }
            EventTracker.trackClick("");
        } else if (v.getId() == R.id.up_market_btn_all_stock || v.getId() == R.id.up_market_btn_hs_stock ||
                v.getId() == R.id.up_market_btn_hk_stock || v.getId() == R.id.up_market_btn_us_stock ||
                v.getId() == R.id.up_market_btn_metal_stock || v.getId() == R.id.up_market_btn_futures_stock ||
                v.getId() == R.id.up_market_btn_spot_stock || v.getId() == R.id.up_market_btn_fund_stock) {
            mStockType = (int) v.getTag();
            updateTypeTitle(mStockType);
            showStockByType(mStockType);
            startRefreshOptionalHq(true);
            setTypeViewsTextColor(mStockType);
            showStockTypePopupWindow(v);
        } else if (v.getId() == R.id.up_market_shade_view) {
            showStockTypePopupWindow(v);
        } else if (v.getId() == R.id.up_market_optional_sync_btn) {
            if (UserManager.getUser(getContext()) == null) {
                Navigator.gotoLogin(getContext());
            }
            EventTracker.trackClick("");
        } else if (v.getId() == R.id.up_market_title_tv) {
            showStockTypePopupWindow(v);
        } else if (v.getId() == R.id.up_market_title_alarm) {
            EventTracker.trackClick("");
            if (UserManager.getUser(getContext()) == null) {
                Navigator.gotoLogin(getContext());
            } else {
                startActivity(new Intent(getContext(), MarketAlarmUserHistoryActivity.class));
            }
        }
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> list) {
        // 保留旧列表中已有的行情数据
        Map<String, OptionalStock> mapList = new HashMap<>();
        if (mAllOptionalList != null) {
            for (OptionalStock stock : mAllOptionalList) {
                mapList.put(makeKey(stock.setCode, stock.code), stock);
            }
        }
        if (list != null && !mapList.isEmpty()) {
            for (OptionalStock stock : list) {
                OptionalStock old = mapList.get(makeKey(stock.setCode, stock.code));
                if (old != null) {
                    stock.setCode = old.setCode;
                    stock.code = old.code;
                    stock.name = old.name;
                    stock.category = old.category;
                    stock.precise = old.precise;
                    stock.nowPrice = old.nowPrice;
                    stock.changeValue = old.changeValue;
                    stock.changeRatio = old.changeRatio;
                    stock.volume = old.volume;
                    stock.amount = old.amount;
                    stock.totalValue = old.totalValue;
                    stock.tradeStatus = old.tradeStatus;
                    stock.localInfoLoaded = old.localInfoLoaded;
                    stock.riseSpeed = old.riseSpeed;
                    stock.turnoverRate = old.turnoverRate;
                    stock.peRatio = old.peRatio;
                    stock.mainNetInflow = old.mainNetInflow;
                    stock.mainNetRatio = old.mainNetRatio;
                    stock.mainNetInflow5Day = old.mainNetInflow5Day;
                    stock.mainNetRatio5Day = old.mainNetRatio5Day;
                    stock.mainNetInflow10Day = old.mainNetInflow10Day;
                    stock.mainNetRatio10Day = old.mainNetRatio10Day;
                }
            }
        }

        mAllOptionalList = list;

        if (isActive()) {
            checkOptionalMerge();
            updateSyncOptionalBtn();
            showStockByType(mStockType);
            startRefreshOptionalHq(true);
        } else {
            mDataChanged = true;
            mNeedLoadALL = true;
        }

        hidePullToRefreshView();
    }

    public void onLoginChanged() {
        mStockType = 0;
        if (isActive()) {
            mLoginChanged = false;
            updateTypeTitle(mStockType);
            showStockByType(mStockType);
            setTypeViewsTextColor(mStockType);
            loadAlarmNewData();
        } else {
            mLoginChanged = true;
        }
    }

    private void updateSyncOptionalBtn() {
        // 当有自选，并且当前未登录的情况下，显示同步按钮
        mSyncOptionalBtn.setVisibility(mAllOptionalList != null && !mAllOptionalList.isEmpty() && UserManager.getUser(getContext()) == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hidePullToRefreshView() {
        super.hidePullToRefreshView();
        if (mPullToRefreshEmptyView != null) {
            mPullToRefreshEmptyView.onRefreshComplete();
        }
    }

    private void updateTypeTitle(int type) {
        View view = getTitleViewAt(0);
        if (view != null) {
            TextView tv = view.findViewById(R.id.up_market_title_tv);
            if (type == 0) {
                tv.setText(R.string.up_market_optional_all_stock);
            } else if (type == 1) {
                tv.setText(R.string.up_market_optional_hs_stock);
            } else if (type == 2) {
                tv.setText(R.string.up_market_optional_hk_stock);
            } else if (type == 3) {
                tv.setText(R.string.up_market_optional_us_stock);
            } else if (type == 4) {
                tv.setText(R.string.up_market_optional_index_stock);
            } else if (type == 5) {
                tv.setText(R.string.up_market_optional_futures_stock);
            } else if (type == 6) {
                tv.setText(R.string.up_market_optional_spot_stock);
            } else if (type == 7) {
                tv.setText(R.string.up_market_optional_fund_stock);
            }
        }
    }

    @Override
    public View onCreateTitleView(int position, String tag) {
        View v;
        if (position == TAG_OPTIONAL) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.up_market_optional_fixed_title_view, null);
            TextView tv = v.findViewById(R.id.up_market_title_tv);
            ImageView iv = v.findViewById(R.id.up_market_title_tag);
            tv.setText(tag);
            if (CommonUtils.isRestrictedMode(getContext())) {
                iv.setVisibility(View.INVISIBLE);
                tv.setText(R.string.up_market_title_name);
            } else {
                tv.setText(R.string.up_market_optional_all_stock);
                tv.setOnClickListener(this);
                iv.setVisibility(View.VISIBLE);
            }
            TextView alarmView = v.findViewById(R.id.up_market_title_alarm);
            if (CommonUtils.isRestrictedMode(getContext())) {
                alarmView.setVisibility(View.GONE);
            } else {
                alarmView.setOnClickListener(this);
            }
        } else {
            v = super.onCreateTitleView(position, tag);
        }
        return v;
    }

    private void showStockByType(int type) {
        List<OptionalStock> list = getOptionalListByType(type);
        setDataList(list);
        broadcastStatus();
    }

    private List<OptionalStock> getOptionalListByType(int type) {
        final List<OptionalStock> list;
        if (mAllOptionalList != null && !mAllOptionalList.isEmpty()) {
            list = new ArrayList<>();
            for (int i = 0; i < mAllOptionalList.size(); i++) {
                OptionalStock stock = mAllOptionalList.get(i);
                if (IconResolver.isMatchingType(type, stock.category)) {
                    list.add(stock);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    private void showStockTypePopupWindow(View v) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.up_market_optional_pop_layout, (ViewGroup) mRootView, false);
            initPopupView(view);
            mPopupWindow = new SafePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.UPMarketPopupWindowAnimStyle);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(v);
            setTypeViewsTextColor(mStockType);
        }
    }

    private void initPopupView(View v) {
        TextView tv1 = v.findViewById(R.id.up_market_btn_all_stock);
        TextView tv2 = v.findViewById(R.id.up_market_btn_hs_stock);
        TextView tv3 = v.findViewById(R.id.up_market_btn_hk_stock);
        TextView tv4 = v.findViewById(R.id.up_market_btn_us_stock);
        TextView tv5 = v.findViewById(R.id.up_market_btn_metal_stock);
        TextView tv6 = v.findViewById(R.id.up_market_btn_futures_stock);
        TextView tv7 = v.findViewById(R.id.up_market_btn_spot_stock);
        TextView tv8 = v.findViewById(R.id.up_market_btn_fund_stock);
        View shadeView = v.findViewById(R.id.up_market_shade_view);

        mTypeViews = new TextView[]{tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8};
        for (int i = 0; i < mTypeViews.length; i++) {
            mTypeViews[i].setTag(i);
            mTypeViews[i].setOnClickListener(this);
        }
        shadeView.setOnClickListener(this);
    }

    private void setTypeViewsTextColor(int type) {
        if (mTypeViews != null && mTypeViews.length > 0) {
            for (int i = 0; i < mTypeViews.length; i++) {
                boolean selected = i == type;
                mTypeViews[i].setSelected(selected);
            }
        }
    }

    @Override
    protected void showErrorView() {
        // 不显示错误界面
    }

    @Override
    protected void showRecycleView() {
        if (mPullToRefreshEmptyView != null) {
            mPullToRefreshEmptyView.setVisibility(View.GONE);
        }
        setListViewVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadingView() {
        // 不显示加载界面
    }

    @Override
    protected void showEmptyView() {
        if (mRootView != null && mStockType == 0) {
            boolean show = false;
            if (mPullToRefreshEmptyView == null) {
                ViewStub emptyStub;
                if (CommonUtils.isZtjbMode(getContext())) {
                    emptyStub = mRootView.findViewById(R.id.up_market_ztjb_empty_view_stub);
                } else {
                    emptyStub = mRootView.findViewById(R.id.up_market_empty_view_stub);
                }
                if (emptyStub != null) {
                    mPullToRefreshEmptyView = (UPPullToRefreshScrollView) emptyStub.inflate();
                    mPullToRefreshEmptyView.setOnRefreshListener(this);
                }
            } else {
                show = mPullToRefreshEmptyView.getVisibility() == View.VISIBLE;
            }

            OptionalBaseView emptyView = null;
            if (mPullToRefreshEmptyView != null) {
                emptyView = mPullToRefreshEmptyView.findViewById(R.id.up_market_empty_view);
                mPullToRefreshEmptyView.setVisibility(View.VISIBLE);
                setListViewVisibility(View.GONE);
            }
            // 空视图由隐藏变为显示时才通知
            if (!show && emptyView != null) {
                emptyView.onShow();
            }
        }
    }

    private void broadcastStatus() {
        int status;
        if (mAllOptionalList == null || mAllOptionalList.isEmpty()) {
            status = STATUS_NO_OPTIONAL;
        } else if (mSortType != 0) {
            status = STATUS_RESTORE_ORDER;
        } else {
            status = STATUS_EDIT;
        }
        Intent intent = new Intent(ACTION_OPTION_IS_SORTED);
        intent.putExtra(STATUS_KEY, status);
        sendLocalBroadcast(getContext(), intent);
    }

    @Override
    public int sortType(int prevIndex, int index, int prevSortTyp) {
        int sortType;
        if (prevIndex == index) {
            if (prevSortTyp == 2) {
                sortType = 1;
            } else if (prevSortTyp == 1) {
                sortType = 0;
            } else if (prevSortTyp == 0) {
                sortType = 2;
            } else {
                sortType = prevSortTyp;
            }
        } else {
            sortType = 2;
        }
        return sortType;
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_option_all_titles);
    }

    @Override
    public void updateView(View view, int pos, OptionalStock stock) {
        Context context = getContext();
        TextView textView = (TextView) view;
        boolean contains = ChangeColors.supportsIndicators(stock.setCode);
        boolean tradingFlag = stock.tradeStatus != 100 && stock.tradeStatus != 3;
        switch (pos) {
            case 1:
                textView.setText(stock.tradeStatus == 100 ? "--" : NumberFormatter.formatDecimal(stock.nowPrice, stock.precise));
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.changeValue));
                updateTextSize(textView);
                break;
            case 2:
                if (stock.tradeStatus == 3) {
                    textView.setText(R.string.up_market_stock_trade_status_stopped);
                } else if (stock.tradeStatus == 100) {
                    textView.setText(R.string.up_market_stock_trade_status_exited);
                } else {
                    textView.setText(ChangeColors.formatChangeRatio(stock.changeRatio, stock.changeValue));
                }
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.changeValue));
                break;
            case 3:
                textView.setText(tradingFlag ? NumberFormatter.formatSigned(stock.changeValue, stock.precise, true) : "--");
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.changeValue));
                updateTextSize(textView);
                break;
            case 4:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetInflow));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatAmount(stock.mainNetInflow) : "--");
                break;
            case 5:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetRatio));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatPercent(stock.mainNetRatio, true) : "--");
                break;
            case 6:
                textView.setText(tradingFlag ? NumberFormatter.formatRatio(stock.riseSpeed) : "--");
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.riseSpeed));
                break;
            case 7:
                if (tradingFlag) {
                    textView.setText(NumberFormatter.formatPercent(stock.turnoverRate, false));
                    textView.setTextColor(getResources().getColor(R.color.up_common_primary_color));
                } else {
                    textView.setText("--");
                    textView.setTextColor(ColorUtils.getDefaultColor(context));
                }
                break;
            case 8:
                if (tradingFlag && contains) {
                    textView.setText(stock.peRatio < 0 ? getResources().getString(R.string.up_market_stock_pe_ratio_loss) : NumberFormatter.formatDecimal(stock.peRatio, 2));
                    textView.setTextColor(getResources().getColor(R.color.up_common_primary_color));
                } else {
                    textView.setText("--");
                    textView.setTextColor(ColorUtils.getDefaultColor(context));
                }
                break;
            case 9:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetInflow5Day));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatAmount(stock.mainNetInflow5Day) : "--");
                break;
            case 10:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetRatio5Day));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatPercent(stock.mainNetRatio5Day, true) : "--");
                break;
            case 11:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetInflow10Day));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatAmount(stock.mainNetInflow10Day) : "--");
                break;
            case 12:
                textView.setTextColor(ColorUtils.getChangeColor(context, stock.mainNetRatio10Day));
                textView.setText(tradingFlag && contains ? NumberFormatter.formatPercent(stock.mainNetRatio10Day, true) : "--");
                break;
        }
    }

    @Override
    public void updateFixedView(TextView name, TextView code, OptionalStock stock) {

    }

    @Override
    public View onCreateFixedView(Context context) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.up_market_optional_fixed_name_tag_view, null);
        v.setLayoutParams(getTitleLayoutParams(0));
        TextView tvType = v.findViewById(R.id.up_market_type);
        tvType.setTag("type");
        TextView tvName = v.findViewById(R.id.up_market_name);
        tvName.setTag("name");
        TextView tvCode = v.findViewById(R.id.up_market_code);
        tvCode.setTag("code");
        ImageView ivAlarm = v.findViewById(R.id.up_market_optional_fixed_alarm);
        ivAlarm.setTag("alarm");
        ivAlarm.setOnClickListener(mAlarmClickListener);
        if (CommonUtils.isRestrictedMode(getContext())) {
            ivAlarm.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onBindFixedView(View v, OptionalStock stock) {
        TextView nameView = (TextView) v.findViewWithTag("name");
        TextView codeView = (TextView) v.findViewWithTag("code");
        TextView typeView = (TextView) v.findViewWithTag("type");
        ImageView alarmView = (ImageView) v.findViewWithTag("alarm");
        String type = StockTypeUtils.getTypeName(stock.category);
        if (TextUtils.isEmpty(type)) {
            typeView.setVisibility(View.INVISIBLE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(type);
            typeView.setBackgroundColor(StockTypeUtils.getTypeColor(getContext(), (stock.category)));
        }
        nameView.setText(stock.name);
        codeView.setText(stock.code);

        Boolean hasNewAlarm = mAlarmNewDataList.get(makeKey(stock.setCode, stock.code));
        if (hasNewAlarm != null && hasNewAlarm) {
            alarmView.setVisibility(View.VISIBLE);
            alarmView.setTag(R.id.up_market_optional_tag_alarm, stock);
        } else {
            alarmView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int pos) {
        float fraction;
        switch (pos) {
            case 0:
                fraction = 0.365f;
                break;
            case 1:
            case 6:
            case 7:
                fraction = 0.22f;
                break;
            case 2:
                fraction = 0.212f;
                break;
            case 3:
                fraction = 0.21f;
                break;
            case 4:
                fraction = 0.28f;
                break;
            case 8:
                fraction = 0.25f;
                break;
            case 9:
                fraction = 0.28f;
                break;
            case 10:
                fraction = 0.24f;
                break;
            case 11:
                fraction = 0.28f;
                break;
            case 12:
                fraction = 0.24f;
                break;
            default:
                fraction = 0.3f;
                break;
        }
        return new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(getContext()) * fraction), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void updateTextSize(TextView textView) {
        if (textView.length() > 9) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallerTextSize);
        } else if (textView.length() > 7) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMiddleTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLargerTextSize);
        }
    }

    @Override
    public void sortData(List<OptionalStock> list, final int columnIndex, final int order) {
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator<OptionalStock>() {
                @Override
                public int compare(OptionalStock o1, OptionalStock o2) {
                    int value = 0;
                    if (order == 0) {
                        value = UPUniquePositionJNI.comparePosition(o1.position, o2.position);
                    } else {
                        switch (columnIndex) {
                            case 1:
                                value = DateFormatter.compare(o1.nowPrice, o2.nowPrice);
                                break;
                            case 2:
                                value = DateFormatter.compare(o1.changeRatio, o2.changeRatio);
                                break;
                            case 3:
                                value = DateFormatter.compare(o1.changeValue, o2.changeValue);
                                break;
                            case 4:
                                value = DateFormatter.compare(o1.mainNetInflow, o2.mainNetInflow);
                                break;
                            case 5:
                                value = DateFormatter.compare(o1.mainNetRatio, o2.mainNetRatio);
                                break;
                            case 6:
                                value = DateFormatter.compare(o1.riseSpeed, o2.riseSpeed);
                                break;
                            case 7:
                                value = DateFormatter.compare(o1.turnoverRate, o2.turnoverRate);
                                break;
                            case 8:
                                value = DateFormatter.compare(o1.peRatio, o2.peRatio);
                                break;
                            case 9:
                                value = DateFormatter.compare(o1.mainNetInflow5Day, o2.mainNetInflow5Day);
                                break;
                            case 10:
                                value = DateFormatter.compare(o1.mainNetRatio5Day, o2.mainNetRatio5Day);
                                break;
                            case 11:
                                value = DateFormatter.compare(o1.mainNetInflow10Day, o2.mainNetInflow10Day);
                                break;
                            case 12:
                                value = DateFormatter.compare(o1.mainNetRatio10Day, o2.mainNetRatio10Day);
                                break;
                        }
                        if (order != 1) {
                            value = -value;
                        }
                    }
                    return value;
                }
            });
            broadcastStatus();
        }
    }

    @Override
    public int getDefaultSortColumnIndex() {
        return -1;
    }

    @Override
    public void updateMarketData(OptionalStock stock, StockItem item) {
        item.setCode = stock.setCode;
        item.code = stock.code;
    }

    private String makeKey(int setCode, String code) {
        return setCode + "_" + code;
    }

    private void loadAlarmNewData() {
        mAlarmNewDataList.clear();
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    UserInfo userInfo = UserManager.getUser(context);
                    if (userInfo != null) {
                        MarketDatabase store = MarketDatabase.getInstance(context);
                        List<Item> list = store.getAlarms(userInfo.uid);

                        for (Item record : list) {
                            String key = makeKey(record.id, record.title);
                            if (!mAlarmNewDataList.containsKey(key)) {
                                mAlarmNewDataList.put(key, record.selected);
                            }
                        }
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mListView != null) {
                                    mListView.notifyDataChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private View.OnClickListener mAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OptionalStock stock = (OptionalStock) view.getTag(R.id.up_market_optional_tag_alarm);
            if (stock != null) {
                Intent intent = new Intent(getContext(), MarketAlarmStockHistoryActivity.class);
                MarketAlarmSettingsData data = new MarketAlarmSettingsData();
                data.market = stock.setCode;
                data.code = stock.code;
                data.name = stock.name;
                intent.putExtra("data", data);
                startActivity(intent);

                Intent localIntent = new Intent("ACTION_ALARM_MSG_CLICKED");
                localIntent.putExtra("setCode", stock.setCode);
                localIntent.putExtra("code", stock.code);
                sendLocalBroadcast(getContext(), localIntent);
            }
        }
    };
}
