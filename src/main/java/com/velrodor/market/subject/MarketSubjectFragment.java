/*
 * Shows a market screen built from five data feeds: a minute trend chart for one fixed stock,
 * three ranked hot items, five subject rows with live quotes, up to three change records, and a
 * lead-change overlay on the chart. startRefreshData starts all feeds. Three of them stream
 * through the QuoteMonitor under integer tags. The other two are polled every 5000 ms by Handler
 * messages that re-post themselves only while the fragment is active; stopRefreshData cancels both
 * kinds. initView must run first, because every result is drawn into fixed arrays of holders it
 * creates.
 */
package com.velrodor.market.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollView;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.subject.SubjectManager;
import com.velrodor.common.subject.SubjectResponse;
import com.velrodor.common.subject.entity.SubjectChangeInfo;
import com.velrodor.common.subject.entity.SubjectInfo;
import com.velrodor.common.subject.entity.SubjectStock;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.subject.adapter.MarketSubjectListAdapter;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.BaseRender;
import com.velrodor.market.view.render.SubjectTrendRender;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大盘左右动向的fragment
 */
public class MarketSubjectFragment extends MarketBaseFragment implements Handler.Callback, View.OnClickListener, UPPullToRefreshBase.OnRefreshListener, MarketSubjectListAdapter.OnItemClickListener {
    /**
     * Argument read by initView to pick the pull-to-refresh mode; without it, or with no arguments
     * at all, pulling is disabled.
     */
    private static final String KEY_ENABLE_REFRESH = "enable_refresh";

    /**
     * These tags serve two roles: TAG_MINUTE, TAG_HOT_CONCEPT and TAG_OPPORTUNITY name
     * QuoteMonitor subscriptions, while TAG_LEAD_CHANGE and TAG_CHANGE_LIST are Handler message
     * codes; stopRefreshData cancels each one in the matching way.
     */
    private static final int TAG_MINUTE = 0;
    private static final int TAG_LEAD_CHANGE = 1;
    private static final int TAG_HOT_CONCEPT = 2;
    private static final int TAG_OPPORTUNITY = 3;
    private static final int TAG_CHANGE_LIST = 4;
    /**
     * Owns the three streaming subscriptions; created in initView, so no refresh may start before
     * it.
     */
    private QuoteMonitor mMonitor;
    private List<MinuteData> mMinuteDataList; // 分时的历史数据
    /**
     * The one stock whose minute data and lead-change overlay are charted; its fields are fixed in
     * initView and reused by every minute and lead-change request.
     */
    private StockItem mData;

    /**
     * Set when the subject list response carries no list; onNetworkAvailable checks it to decide
     * whether to reload every feed.
     */
    private boolean mRequestFailed;

    private Handler mHandler;
    private MarketStockTrendView mTrendView;

    /**
     * Last non-null hot list received; HotItemHolder.onClick builds its navigation list and index
     * from it.
     */
    private List<StockItem> mHotDataList;
    /**
     * Each holder's itemView tag holds the SubjectInfo it was bound to, which onItemClick reads
     * back.
     */
    private MarketSubjectListAdapter.MarketSubjectListViewHolder[] mSubjectListViewHolders;
    /**
     * Latest quotes keyed by code alone, so a later stock with the same code replaces an earlier
     * one; it starts empty, which makes the first repaint a no-op.
     */
    private Map<String, StockItem> mMarketMap = new HashMap<>();

    private HotItemHolder[] mHotViewHolders;
    private ChangeItemHolder[] mChangeViewHolders;

    private View mOpportunityContentView;
    private View mChangeContentView;

    public MarketSubjectFragment() {
    }

    /**
     * Replaces any existing arguments with a new Bundle and returns this for chaining; it only
     * takes effect if called before initView reads the arguments.
     */
    public MarketSubjectFragment enableRefresh() {
        Bundle args = new Bundle();
        args.putBoolean(KEY_ENABLE_REFRESH, true);
        setArguments(args);
        return this;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_subject_fragment;
    }

    @Override
    public void initView(View rootView) {
        // The chart target is set here once; startRefreshMinute and the lead-change poll both read
        // setCode and code from it.
        mData = new StockItem();
        mData.setCode = 1;
        mData.code = "000001";
        mData.precision = 2;
        mMonitor = new QuoteMonitor(getContext());

        rootView.findViewById(R.id.up_news_subject_title_change).setOnClickListener(this);
        rootView.findViewById(R.id.up_news_subject_title_hot).setOnClickListener(this);
        rootView.findViewById(R.id.up_news_subject_title_last_opportunity).setOnClickListener(this);

        // Each subject holder gets a 1-based position and this fragment as its click listener.
        mSubjectListViewHolders = new MarketSubjectListAdapter.MarketSubjectListViewHolder[5];
        mSubjectListViewHolders[0] = new MarketSubjectListAdapter.MarketSubjectListViewHolder(1, rootView.findViewById(R.id.up_news_subject_lastest_item_1), this);
        mSubjectListViewHolders[1] = new MarketSubjectListAdapter.MarketSubjectListViewHolder(2, rootView.findViewById(R.id.up_news_subject_lastest_item_2), this);
        mSubjectListViewHolders[2] = new MarketSubjectListAdapter.MarketSubjectListViewHolder(3, rootView.findViewById(R.id.up_news_subject_lastest_item_3), this);
        mSubjectListViewHolders[3] = new MarketSubjectListAdapter.MarketSubjectListViewHolder(4, rootView.findViewById(R.id.up_news_subject_lastest_item_4), this);
        mSubjectListViewHolders[4] = new MarketSubjectListAdapter.MarketSubjectListViewHolder(5, rootView.findViewById(R.id.up_news_subject_lastest_item_5), this);

        mHotViewHolders = new HotItemHolder[3];
        mHotViewHolders[0] = new HotItemHolder(rootView.findViewById(R.id.up_news_subject_hot_item_1));
        mHotViewHolders[1] = new HotItemHolder(rootView.findViewById(R.id.up_news_subject_hot_item_2));
        mHotViewHolders[2] = new HotItemHolder(rootView.findViewById(R.id.up_news_subject_hot_item_3));

        mChangeViewHolders = new ChangeItemHolder[3];
        mChangeViewHolders[0] = new ChangeItemHolder(rootView.findViewById(R.id.up_news_subject_change_item_1));
        mChangeViewHolders[1] = new ChangeItemHolder(rootView.findViewById(R.id.up_news_subject_change_item_2));
        mChangeViewHolders[2] = new ChangeItemHolder(rootView.findViewById(R.id.up_news_subject_change_item_3));

        UPPullToRefreshNestedScrollView refreshView = (UPPullToRefreshNestedScrollView) rootView.findViewById(R.id.up_news_subject_refresh_view);
        setPullToRefreshListener(refreshView);

        // PULL_FROM_START only when enableRefresh was called; otherwise the view cannot be pulled.
        refreshView.setMode(getArguments() != null && getArguments().getBoolean(KEY_ENABLE_REFRESH, false) ? UPPullToRefreshBase.Mode.PULL_FROM_START : UPPullToRefreshBase.Mode.DISABLED);

        mOpportunityContentView = rootView.findViewById(R.id.up_news_subject_lastest_content);

        mChangeContentView = rootView.findViewById(R.id.up_news_subject_change_content);

        // Handler built with this as Callback, bound to the current thread's Looper, so both poll
        // loops run their requests from handleMessage on that thread.
        mHandler = new Handler(this);

        mTrendView = (MarketStockTrendView) rootView.findViewById(R.id.up_home_subject_trend_view);

        // One SubjectTrendRender as main render and an empty secondary render array.
        mTrendView.setRenders(new SubjectTrendRender(getContext(), mTrendView, 1), new BaseRender[0]);

        mTrendView.setData(mData);

        // Render area spans the screen width and the trend view height minus its bottom padding,
        // e.g. 200 px height and 20 px padding give a 180 px tall area.
        Rect visibleRect = new Rect(0, 0, ScreenUtils.getScreenWidth(getContext()), getResources().getDimensionPixelSize(R.dimen.up_market_subject_trend_view_height)
                - getResources().getDimensionPixelSize(R.dimen.up_market_subject_trend_view_padding_bottom));

        mTrendView.setRenderRect(0, visibleRect);

    }

    @Override
    public void startRefreshData(int flags) {
        // Only flag 1 refreshes the optional state of the subject rows; onNetworkAvailable passes
        // 3, which skips it.
        if (flags == 1) {
            updateOptional();
        }

        // All five feeds start without waiting on each other, and the pull indicator is hidden at
        // once rather than after any response.
        startRefreshChange();
        startRefreshHot();
        startRefreshSubjectList();
        startRefreshLeadChange();
        startRefreshMinute();

        hidePullToRefreshView();
    }

    @Override
    public void stopRefreshData() {
        // Monitor feeds stop by tag; removing the Handler messages only drops queued polls, so a
        // request already in flight still delivers its callback.
        mMonitor.stop(TAG_HOT_CONCEPT);
        mMonitor.stop(TAG_OPPORTUNITY);
        mMonitor.stop(TAG_MINUTE);
        mHandler.removeMessages(TAG_CHANGE_LIST);
        mHandler.removeMessages(TAG_LEAD_CHANGE);
    }

    private void startRefreshChange() {
        // Removing first keeps a single poll chain; repeated startRefreshData calls would
        // otherwise stack several 5 s loops.
        mHandler.removeMessages(TAG_CHANGE_LIST);
        mHandler.sendEmptyMessage(TAG_CHANGE_LIST);
    }

    private void startRefreshHot() {
        // Ranked query for three simple-data entries, sorted by column 1 with order 2;
        // TAG_HOT_CONCEPT also serves as the request type.
        QueryRequest request = new QueryRequest(0, null);
        request.setType(TAG_HOT_CONCEPT);
        request.setSortColumn(1);
        request.setSortOrder(2);
        request.setWantNum(3);
        request.setSimpleData(true);

        mMonitor.startStockRank(TAG_HOT_CONCEPT, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                // A failed result leaves the previously drawn hot rows unchanged.
                if (result.isSuccessful()) {
                    updateHotView(result.getStockList());
                }
            }
        });
    }

    private void startRefreshSubjectList() {
        // Fetches the subject list; rows beyond the returned length are bound to null.
        SubjectManager.requestSubjectList(getContext(), 0, 5, new SubjectManager.Callback() {
            @Override
            public void onResponse(SubjectResponse response) {

                List<SubjectInfo> list = response.getSubjectList();
                // Called before the null check because updateSubjectListView ignores a null list,
                // so on failure the old rows stay visible.
                updateSubjectListView(list);

                if (list == null) {
                    mRequestFailed = true;
                } else {
                    mRequestFailed = false;
                    mOpportunityContentView.setVisibility(View.VISIBLE);
                    // Repaints the new rows with quotes cached from the previous subscription so
                    // prices appear before the new subscription reports.
                    updateSubjectListHqView(mMarketMap);

                    // When inactive, rows are updated but no quote subscription starts.
                    if (!isActive()) {
                        return;
                    }

                    QueryRequest request = new QueryRequest();
                    request.setSimpleData(true);

                    // One quote request covers every subject code plus the codes of each subject's
                    // stocks.
                    for (SubjectInfo item : list) {
                        request.addStock(item.setCode, item.code);
                        if (item.stocks != null) {
                            for (SubjectStock stockItem : item.stocks) {
                                request.addStock(stockItem.setCode, stockItem.code);
                            }
                        }
                    }

                    mMonitor.startStockHq(TAG_OPPORTUNITY, request, new ResultCallback() {
                        @Override
                        public void onResult(QueryResult result) {

                            if (result.getStockList() != null) {
                                // Each result replaces the map wholesale, so stocks missing from
                                // the latest result lose their cached quote.
                                mMarketMap.clear();

                                for (StockItem item : result.getStockList()) {
                                    mMarketMap.put(item.code, item);
                                }

                                updateSubjectListHqView(mMarketMap);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Change-list poll: runs the request, then schedules the next one from inside the
        // callback.
        if (msg.what == TAG_CHANGE_LIST) {
            SubjectManager.requestChangeList(getContext(), 0, 3, 0, 0, new SubjectManager.Callback() {
                @Override
                public void onResponse(SubjectResponse response) {

                    // If the fragment is no longer active nothing is drawn and no next poll is
                    // queued, ending the loop until startRefreshChange runs again.
                    if (isActive()) {

                        List<SubjectChangeInfo> list = response.getChangeList();

                        // A failed response changes nothing on screen but still queues the next
                        // poll; a successful empty list hides the whole change section.
                        if (response.isSuccessful()) {
                            if (list == null || list.isEmpty()) {
                                mChangeContentView.setVisibility(View.GONE);
                            } else {
                                mChangeContentView.setVisibility(View.VISIBLE);
                                updateSubjectChangeView(getContext(), list);
                            }
                        }
                        mHandler.sendEmptyMessageDelayed(TAG_CHANGE_LIST, 5000);
                    }

                }
            });
        } else if (msg.what == TAG_LEAD_CHANGE) {
            // Lead-change poll for the charted stock, feeding the trend view's overlay and
            // re-posting every 5000 ms while active.
            SubjectManager.requestLeadChange(getContext(), mData.setCode, 0, new SubjectManager.Callback() {
                @Override
                public void onResponse(SubjectResponse response) {
                    if (isActive()) {
                        mTrendView.setSubjectChangeData(response.getLeadChangeData());
                        mHandler.sendEmptyMessageDelayed(TAG_LEAD_CHANGE, 5000);
                    }
                }
            });
        }
        // Returning true for every message marks it handled, so the Handler does no further
        // processing of it.
        return true;
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
        // Collects id and code of every bound subject row in holder order and takes the tapped
        // holder's array position as the start index, e.g. tapping the third holder with all rows
        // bound passes index 2.
        int index = 0;
        List<Integer> ids = new ArrayList<>(3);
        List<String> names = new ArrayList<>(3);

        for (int i = 0; i < mSubjectListViewHolders.length; i++) {
            SubjectInfo item = (SubjectInfo) mSubjectListViewHolders[i].itemView.getTag();

            if (item != null) {
                ids.add(item.setCode);
                names.add(item.code);
            }
            if (mSubjectListViewHolders[i] == holder) {
                index = i;
            }
        }

        Navigator.gotoStockDetail(getContext(), ids, names, index);

    }

    @Override
    public void onNetworkAvailable() {
        // Reloads every feed only after a subject list request came back empty-handed.
        if (mRequestFailed) {
            startRefreshData(3);
        }
    }

    private void startRefreshLeadChange() {
        mHandler.removeMessages(TAG_LEAD_CHANGE);
        mHandler.sendEmptyMessage(TAG_LEAD_CHANGE);
    }

    private void startRefreshMinute() {
        QueryRequest request = new QueryRequest(mData.setCode, mData.code);
        // Start number comes from the points already held, so the first request after a fresh
        // screen starts at 0.
        request.setStartNo(getStartNo(mMinuteDataList));
        mMonitor.startMinute(TAG_MINUTE, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccessful()) {
                    // New points are merged into the held list, the chart is redrawn, and the
                    // monitor's start number is moved so its next poll continues from the new end.
                    mMinuteDataList = IndexListBuilder.mergeMinuteData(mMinuteDataList, result.getMinuteList(), 1);
                    mTrendView.setMinuteData(1, mMinuteDataList);
                    mMonitor.updateStartNo(TAG_MINUTE, getStartNo(mMinuteDataList));
                }
            }
        });
    }

    /**
     * Returns the index of the last point in the last MinuteData, e.g. 120 points give 119, so the
     * next request starts at the last point already held; a null or empty list, or a last entry
     * without points, gives 0.
     */
    private int getStartNo(List<MinuteData> minuteList) {
        int startNo = 0;

        if (minuteList != null && !minuteList.isEmpty()) {
            MinuteData lastTrend = minuteList.get(minuteList.size() - 1);
            if (lastTrend.points != null && lastTrend.points.length != 0) {
                startNo = lastTrend.points.length - 1;
            }
        }

        return startNo;
    }

    private void updateHotView(List<StockItem> hotDataList) {
        Context context = getContext();
        // Nothing happens for a null list or when the fragment has no context; mHotDataList is
        // only replaced when drawing proceeds.
        if (hotDataList != null && context != null) {
            mHotDataList = hotDataList;

            for (int i = 0; i < mHotViewHolders.length; i++) {
                // Holders past the end of the list get null and hide themselves.
                StockItem item = i < hotDataList.size() ? hotDataList.get(i) : null;
                mHotViewHolders[i].bindData(context, item);
            }
        }
    }

    private void updateSubjectListView(List<SubjectInfo> list) {
        Context context = getContext();
        if (list != null && context != null) {
            for (int i = 0; i < mSubjectListViewHolders.length; i++) {
                SubjectInfo item = i < list.size() ? list.get(i) : null;

                mSubjectListViewHolders[i].bindView(context, item);
            }
        }
    }

    private void updateSubjectListHqView(Map<String, StockItem> item) {
        Context context = getContext();
        // An empty map or a missing context skips the repaint, leaving the rows' previous quotes.
        if (!item.isEmpty() && context != null) {
            for (MarketSubjectListAdapter.MarketSubjectListViewHolder holder : mSubjectListViewHolders) {
                holder.updateHq(context, item);
            }
        }
    }

    private void updateOptional() {
        for (MarketSubjectListAdapter.MarketSubjectListViewHolder holder : mSubjectListViewHolders) {
            // Passes getContext() to every holder even if the fragment has been detached.
            holder.updateOptional(getContext());
        }
    }

    private void updateSubjectChangeView(Context context, List<SubjectChangeInfo> list) {
        // Caller guarantees a non-empty list; holders beyond its length get null and are hidden.
        for (int i = 0; i < mChangeViewHolders.length; i++) {
            SubjectChangeInfo item = i < list.size() ? list.get(i) : null;
            mChangeViewHolders[i].bindData(context, item);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three section titles logs a click event and opens its own screen; clicks on
        // any other view do nothing.
        if (v.getId() == R.id.up_news_subject_title_hot) {
            EventTracker.trackClick("1024002");
            Navigator.gotoBlockList(getContext(), "concept");
        } else if (v.getId() == R.id.up_news_subject_title_last_opportunity) {
            EventTracker.trackClick("1024003");
            startActivity(new Intent(getContext(), MarketSubjectOpportunityActivity.class));
        } else if (v.getId() == R.id.up_news_subject_title_change) {
            EventTracker.trackClick("1024001");
            Navigator.gotoSubjectChange(getContext(), "change");
        }
    }

    /**
     * Binds one hot-item row and opens the detail screen for it when tapped.
     */
    private class HotItemHolder implements View.OnClickListener {
        View rootView;
        TextView hotCodeNameView;
        TextView hotCodeRatioView;
        TextView hotStockNameView;
        TextView hotStockRatioView;

        private HotItemHolder(View rootView) {
            this.rootView = rootView;
            rootView.setOnClickListener(this);

            hotCodeNameView = (TextView) rootView.findViewById(R.id.up_news_subject_hot_code_name);
            hotCodeRatioView = (TextView) rootView.findViewById(R.id.up_news_subject_hot_code_ratio);
            hotStockNameView = (TextView) rootView.findViewById(R.id.up_news_subject_hot_stock_code_name);
            hotStockRatioView = (TextView) rootView.findViewById(R.id.up_news_subject_hot_stock_code_ratio);
        }

        private void bindData(Context context, StockItem item) {
            // Tag is set even for null so a hidden row never keeps a stale item; onClick ignores a
            // null tag.
            rootView.setTag(item);

            // fewer hot items than holders: hide the unused ones
            if (item == null) {
                rootView.setVisibility(View.GONE);
                return;
            }
            rootView.setVisibility(View.VISIBLE);

            hotCodeNameView.setText(item.name);
            hotCodeRatioView.setText(NumberFormatter.formatChangeRatio(item.changeRatio, true));
            hotCodeRatioView.setTextColor(ColorUtils.getChangeColor(context, item.changeRatio));

            // Display text for the lead stock name, also reused as the ratio placeholder below.
            String defaultValue = ColorUtils.getDisplayText(item.leadStockName);
            hotStockNameView.setText(defaultValue);

            // With no lead stock name the ratio view repeats the placeholder text instead of
            // formatting a ratio.
            hotStockRatioView.setText(TextUtils.isEmpty(item.leadStockName) ? defaultValue : NumberFormatter.formatChangeRatio(item.leadStockChangeRatio, true));
        }

        @Override
        public void onClick(View v) {
            StockItem item = (StockItem) v.getTag();

            if (item != null) {
                int index = 0;
                List<Integer> ids = new ArrayList<>(3);
                List<String> names = new ArrayList<>(3);

                // Passes the whole hot list to the detail screen; the start index is the last
                // entry matching both setCode and code, or 0 if none matches.
                for (int i = 0; i < mHotDataList.size(); i++) {
                    StockItem stockItem = mHotDataList.get(i);
                    ids.add(stockItem.setCode);
                    names.add(stockItem.code);

                    if (stockItem.setCode == item.setCode && TextUtils.equals(item.code, stockItem.code)) {
                        index = i;
                    }
                }

                Navigator.gotoStockDetail(getContext(), ids, names, index);
            }
        }
    }

    /**
     * Binds one change record row and opens that record's stock when tapped.
     */
    private class ChangeItemHolder implements View.OnClickListener {

        View rootView;
        TextView timeView;
        TextView subjectNameView;
        TextView subjectRatioView;
        TextView typeView;

        TextView stock1NameView;
        TextView stock1RatioView;
        TextView stock2NameView;
        TextView stock2RatioView;

        ChangeItemHolder(View rootView) {
            this.rootView = rootView;
            rootView.setOnClickListener(this);

            timeView = (TextView) rootView.findViewById(R.id.up_news_subject_change_time);
            subjectNameView = (TextView) rootView.findViewById(R.id.up_news_change_item_subject_name);
            subjectRatioView = (TextView) rootView.findViewById(R.id.up_news_change_item_subject_ratio);
            typeView = (TextView) rootView.findViewById(R.id.up_news_subject_change_type);

            stock1NameView = (TextView) rootView.findViewById(R.id.up_news_change_item_stock_1_name);
            stock1RatioView = (TextView) rootView.findViewById(R.id.up_news_change_item_stock_1_ratio);

            stock2NameView = (TextView) rootView.findViewById(R.id.up_news_change_item_stock_2_name);
            stock2RatioView = (TextView) rootView.findViewById(R.id.up_news_change_item_stock_2_ratio);
        }

        void bindData(Context context, SubjectChangeInfo item) {
            // A null item only hides the row; the tag is set just for non-null items, so a hidden
            // row keeps its old tag.
            if (item == null) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                rootView.setTag(item);

                timeView.setText(item.time);
                subjectNameView.setText(item.name);
                subjectRatioView.setText(NumberFormatter.formatChangeRatio(item.changeRatio, true));
                subjectRatioView.setTextColor(ColorUtils.getChangeColor(context, item.changeRatio));

                setChangeType(context, typeView, item.changeType);

                // Number of related stocks shown, capped at two by the checks below; e.g. one
                // stock fills the first pair and clears the second.
                int count = 0;

                if (item.stocks != null) {
                    count = item.stocks.length;
                }

                if (count > 0) {
                    stock1NameView.setText(item.stocks[0].name);
                    stock1RatioView.setText(NumberFormatter.formatChangeRatio(item.stocks[0].changeRatio, true));
                } else {
                    // Clearing is needed because each poll rebinds the same views, and old text
                    // would otherwise remain.
                    stock1NameView.setText("");
                    stock1RatioView.setText("");
                }

                if (count > 1) {
                    stock2NameView.setText(item.stocks[1].name);
                    stock2RatioView.setText(NumberFormatter.formatChangeRatio(item.stocks[1].changeRatio, true));
                } else {
                    stock2NameView.setText("");
                    stock2RatioView.setText("");
                }
            }

        }

        @Override
        public void onClick(View v) {
            SubjectChangeInfo item = (SubjectChangeInfo) v.getTag();
            Context context = getContext();
            // Opens the stock named by the record's setCode and code, and does nothing without a
            // bound record or context.
            if (item != null && context != null) {
                Navigator.gotoStock(context, item.setCode, item.code);
            }
        }

        private void setChangeType(Context context, TextView typeView, int type) {
            // Only types 3, 4 and 5 set the label. Any other type clears its text, and types 3 and
            // 4 share one colour.
            if (type == 3) {
                typeView.setText(R.string.up_market_subject_change_type_rapidly_up);
                typeView.setTextColor(ContextCompat.getColor(context, R.color.up_market_subject_change_type_rapidly_up));
            } else if (type == 4) {
                typeView.setText(R.string.up_market_subject_change_type_quickly_backup);
                typeView.setTextColor(ContextCompat.getColor(context, R.color.up_market_subject_change_type_rapidly_up));
            } else if (type == 5) {
                typeView.setText(R.string.up_market_subject_change_type_quickly_down);
                typeView.setTextColor(ContextCompat.getColor(context, R.color.up_market_subject_change_type_quickly_down));
            } else {
                typeView.setText("");
            }
        }
    }

}
