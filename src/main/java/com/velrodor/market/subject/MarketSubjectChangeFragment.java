/*
 * Shows a minute trend chart for one fixed StockItem, with a subject-change overlay polled every
 * five seconds, above a paged list of subject-change entries. The list can be filtered by a type
 * popup and a date picker. startRefreshData loads the first list page and calls refreshMinuteDate,
 * which starts the QuoteMonitor minute request and a Handler polling chain served by
 * handleMessage. stopRefreshData ends both. mCurrentDate is shared by every request and can be set
 * from three places: the date picker, the first list page's response, and the detection of a new
 * trading day. mTrendGeneration and mStopped keep stale poll responses from rescheduling.
 */
package com.velrodor.market.subject;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.subject.SubjectManager;
import com.velrodor.common.subject.SubjectResponse;
import com.velrodor.common.subject.entity.SubjectChangeInfo;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.subject.adapter.MarketSubjectChangeAdapter;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.BaseRender;
import com.velrodor.market.view.render.SubjectTrendRender;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.MinuteData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ui.popup.SafePopupWindow;

public class MarketSubjectChangeFragment extends MarketBaseFragment implements DatePickerDialog.OnDateSetListener, Handler.Callback, View.OnClickListener {
    /**
     * TAG_MINUTE is the render-rect tag for the trend view; TAG_SUBJECT_CHANGE is the Handler
     * message code that drives the trend polling chain.
     */
    private static final int TAG_MINUTE = 0;
    private static final int TAG_SUBJECT_CHANGE = 1;

    private Handler mHandler;
    private QuoteMonitor mMonitor;
    private UPEmptyView mEmptyView;
    private MarketStockTrendView mTrendView;
    private TextView mDateView;
    private TextView mWeekView;
    private TextView mTypeView;
    private MarketSubjectChangeAdapter mAdapter;
    private View mTopView;
    /**
     * Index 0..3 of the selected popup entry; getSubjectType maps it to the request type.
     */
    private int mTypePosition;

    /**
     * Set only by instance(). When true, pull-to-refresh is limited to PULL_FROM_END, and
     * startRefreshData reloads the first page even when the list already has items.
     */
    private boolean mDisableTouchEvent;
    /**
     * Selected day in milliseconds. A value of 0 means none has been chosen yet, and the minute
     * request is then sent without a date.
     */
    private long mCurrentDate;

    /**
     * Minute data accumulated by merging each response. getStartNo reads its last entry, and
     * isNewDay reads its first entry.
     */
    private List<MinuteData> mMinuteDataList;

    private StockItem mData;

    private SafePopupWindow mTypePopupWindow;

    /**
     * Used in both directions: it formats mCurrentDate into an integer yyyyMMdd for QueryRequest,
     * and it parses integer dates from responses back into milliseconds.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private boolean mStopped;
    /**
     * Incremented by every refreshMinuteDate. A trend callback whose captured value no longer
     * matches is dropped, which ends that older polling chain.
     */
    private int mTrendGeneration;

    /**
     * Sets the flag directly on the new fragment; the flag is read in initView and
     * startRefreshData.
     */
    public static MarketSubjectChangeFragment instance(boolean disableTouchEvent){
        MarketSubjectChangeFragment f = new MarketSubjectChangeFragment();
        f.mDisableTouchEvent = disableTouchEvent;
        return f;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(MarketResources.string.up_market_stock_factor_tab_yd);
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_subject_change_fragment;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        // Handler(this) routes messages to handleMessage on the looper of the thread that runs
        // initView.
        mHandler = new Handler(this);
        mMonitor = new QuoteMonitor(context);

        // This one item is the source of both the minute request in refreshMinuteDate and the
        // setCode passed to requestChangeTrend.
        mData = new StockItem();
        mData.setCode = 1;
        mData.code = "000001";
        mData.type = 2;

        mTrendView = (MarketStockTrendView) view.findViewById(MarketResources.id.up_market_subject_change_trend_view);
        mTrendView.setRenders(new SubjectTrendRender(context, mTrendView, 1), new BaseRender[0]);
        mTrendView.setData(mData);

        // The render area spans the full screen width and the view height minus the bottom
        // padding. For example, a 1080 px screen with 600 px and 40 px dimensions gives Rect(0, 0,
        // 1080, 560).
        int w = ScreenUtils.getScreenWidth(context);
        int h = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_subject_trend_view_height)
                - getResources().getDimensionPixelSize(MarketResources.dimen.up_market_subject_trend_view_padding_bottom);
        Rect bounds = new Rect(0, 0, w, h);
        mTrendView.setRenderRect(TAG_MINUTE, bounds);

        mTopView = view.findViewById(MarketResources.id.up_market_subject_change_top_view);
        mDateView = (TextView) view.findViewById(MarketResources.id.up_market_subject_change_date);
        mWeekView = (TextView) view.findViewById(MarketResources.id.up_market_subject_change_week);
        mTypeView = (TextView) view.findViewById(MarketResources.id.up_market_subject_change_type);
        view.findViewById(MarketResources.id.up_market_subject_change_date_content).setOnClickListener(this);
        mTypeView.setOnClickListener(this);

        mEmptyView = new UPEmptyView(getContext());

        UPPullToRefreshRecyclerView contentView = (UPPullToRefreshRecyclerView) view.findViewById(MarketResources.id.up_market_subject_change_refresh_view);
        contentView.setMode(mDisableTouchEvent ? UPPullToRefreshBase.Mode.PULL_FROM_END : UPPullToRefreshBase.Mode.BOTH);
        contentView.setEmptyView(mEmptyView);
        setPullToRefreshListener(contentView);

        RecyclerView recyclerView = contentView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mAdapter = new MarketSubjectChangeAdapter(context));

        // The labels show today until the first list response replaces them with the date of its
        // first entry.
        updateDateAndWeek(Calendar.getInstance());

        // The popup is built once here; toggle and dismiss assume it already exists.
        initTypePopupWindow();
    }

    @Override
    public void startRefreshData(int delayTime) {
        // An existing list is kept when the screen resumes, unless the flag forces a first-page
        // reload.
        if (mAdapter.getItemCount() == 0 || mDisableTouchEvent) {
            startRefreshByOffset(0);
        }
        // mStopped is cleared before the new chain starts, so its trend responses are allowed to
        // reschedule.
        mStopped = false;
        refreshMinuteDate();
    }

    @Override
    public void stopRefreshData() {
        mStopped = true;
        // Tag 0 matches the tag used by requestMinuteData. Removing the pending message stops any
        // further poll, and mStopped stops a response that is already in flight from rescheduling.
        mMonitor.stop(0);
        mHandler.removeMessages(TAG_SUBJECT_CHANGE);
    }

    /**
     * Restarts both the trend polling chain and the minute-data request for mCurrentDate. The
     * minute request resumes from the last point already held in mMinuteDataList, so callers that
     * want a full reload have to clear that list first.
     */
    private void refreshMinuteDate() {
        // Removing pending messages and advancing the generation before sending one keeps exactly
        // one polling chain alive.
        mHandler.removeMessages(TAG_SUBJECT_CHANGE);
        mTrendGeneration++;
        mHandler.sendEmptyMessage(TAG_SUBJECT_CHANGE);

        // Any earlier minute request under tag 0 is stopped before the new one is issued with a
        // new start number and date.
        mMonitor.stop(0);

        QueryRequest request = new QueryRequest(mData.setCode, mData.code);
        request.setStartNo(getStartNo(mMinuteDataList));
        if (mCurrentDate > 0) {
            try {
                // The date is formatted to yyyyMMdd and parsed into an int. If parsing fails, the
                // request simply goes out without a date.
                request.setDate(Integer.parseInt(mFormat.format(new Date(mCurrentDate))));
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        mMonitor.requestMinuteData(0, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                // Failed results are ignored, and the stored list and chart keep their previous
                // data.
                if (result.isSuccessful()) {
                    // a newer trading day has started: move the selected date forward and reload the list
                    if (isNewDay(mMinuteDataList, result.getMinuteDataList())) {
                        // Only mCurrentDate changes here. The date labels are updated later, when
                        // the first-page reload started on the next line succeeds.
                        try {
                            Date d = mFormat.parse(String.valueOf(result.getMinuteDataList().get(0).date));
                            mCurrentDate = d.getTime();
                            startRefreshByOffset(0);
                        } catch (ParseException e) {
                            // ignore
                        }
                    }

                    mMinuteDataList = IndexListBuilder.mergeMinuteData(mMinuteDataList, result.getMinuteDataList(), 1);
                    mTrendView.setMinuteData(1, mMinuteDataList);

                    // The start number stored on the monitor for tag 0 is advanced to the index of
                    // the last point in the merged list.
                    mMonitor.setStartNo(0, getStartNo(mMinuteDataList));
                }
            }
        });
    }

    /**
     * Compares the integer date of the first entry in each list. Because null or empty input
     * returns false, the first load never counts as a new day.
     */
    private boolean isNewDay(List<MinuteData> listData, List<MinuteData> data) {
        if (listData == null || listData.isEmpty() || data == null || data.isEmpty()) {
            return false;
        }
        return listData.get(0).date < data.get(0).date;
    }

    /**
     * Returns the index of the last point in the newest entry; for example, 241 points give 240.
     * It returns 0 when there is no entry or no points, so the next request starts from the
     * beginning.
     */
    private int getStartNo(List<MinuteData> listData) {
        if (listData == null || listData.isEmpty()) {
            return 0;
        }

        MinuteData item = listData.get(listData.size() - 1);
        if (item.points == null || item.points.length == 0) {
            return 0;
        }
        return item.points.length - 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_subject_change_date_content) {
            // The picker opens on the selected day, or on today when none is set; the month value
            // stays zero-based, as both Calendar and DatePickerDialog expect.
            Calendar c = Calendar.getInstance();
            if (mCurrentDate > 0) {
                c.setTime(new Date(mCurrentDate));
            }
            new DatePickerDialog(getContext(), 0, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
        } else if (v.getId() == MarketResources.id.up_market_subject_change_type) {
            toggleTypePopupWindow();
        } else if (v.getId() == MarketResources.id.up_market_subject_change_shader_view) {
            dismissTypePopupWindow();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are replaced, so the time-of-day fields keep the current time,
        // and the resulting milliseconds are what get compared and stored.
        c.set(year, month, day);
        if (mCurrentDate != c.getTimeInMillis()) {
            mCurrentDate = c.getTimeInMillis();
            updateDateAndWeek(c);
            if (mAdapter != null) {
                // The order matters here: the list is cleared and its first page requested, then
                // the minute list is emptied so that getStartNo returns 0, and finally
                // refreshMinuteDate restarts the monitor and the polling for the new day.
                mAdapter.setDataList(null, 0);
            }
            startRefreshByOffset(0);
            if (mMinuteDataList != null) {
                mMinuteDataList.clear();
            }
            refreshMinuteDate();
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so the week array is indexed from Sunday; for
     * example, Wednesday is 4, which reads entry 3.
     */
    private void updateDateAndWeek(Calendar c) {
        mDateView.setText(DateFormatter.formatDate(c.getTimeInMillis(), false));
        String[] weekArray = getResources().getStringArray(MarketResources.array.up_market_subject_change_week_list);
        mWeekView.setText(weekArray[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        startRefreshByOffset(0);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // The offset is the number of items already loaded; after two pages of 20, the next
        // request starts at offset 40.
        startRefreshByOffset(mAdapter.getItemCount());
    }

    /**
     * Requests a page of 20 entries for the selected type and date. Responses are ignored once the
     * fragment is detached. Otherwise the pull indicator is always hidden, and the empty or error
     * view appears only when the list was empty before the response.
     */
    private void startRefreshByOffset(final int offset) {
        SubjectManager.requestChangeList(getContext(), offset, 20, getSubjectType(mTypePosition), mCurrentDate, new SubjectManager.Callback() {
            @Override
            public void onResponse(SubjectResponse result) {
                if (isAdded()) {
                    List<SubjectChangeInfo> dataList = result.getChangeList();
                    // The count is taken before setDataList runs, so it reflects only the items
                    // from earlier pages.
                    int count = mAdapter.getItemCount();
                    if (dataList != null && !dataList.isEmpty()) {
                        showRecyclerView();
                        // Only a first page changes the date, which is how the initial value of 0
                        // becomes the date of the newest entries.
                        if (offset == 0) {
                            try {
                                SubjectChangeInfo subjectChange = dataList.get(0);
                                Date d = mFormat.parse(String.valueOf(subjectChange.date));
                                Calendar c = Calendar.getInstance();
                                c.setTime(d);
                                mCurrentDate = c.getTimeInMillis();
                                updateDateAndWeek(c);
                            } catch (ParseException e) {
                                // ignore
                            }
                        }
                        mAdapter.setDataList(dataList, offset);
                    } else if (result.code == -1) {
                        Toast.makeText(getContext(), MarketResources.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                        if (count == 0) {
                            showErrorView();
                        }
                    } else {
                        if (count == 0) {
                            showEmptyView();
                        }
                    }
                    hidePullToRefreshView();
                }
            }
        });
    }

    private void showEmptyView() {
        mEmptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(MarketResources.string.up_market_subject_change_empty_data));
    }

    private void showErrorView() {
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
    }

    private void showRecyclerView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Maps positions 0, 1, 2 and 3 to types 0, 3, 4 and 5; any other position falls back to 0.
     */
    private int getSubjectType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else if (position == 1) {
            type = 3;
        } else if (position == 2) {
            type = 4;
        } else if (position == 3) {
            type = 5;
        }
        return type;
    }

    /**
     * The collapse arrow is restored even when the popup was not showing, so the title's icon
     * always ends up matching a closed popup.
     */
    private void dismissTypePopupWindow() {
        if (mTypePopupWindow.isShowing()) {
            mTypePopupWindow.dismiss();
        }
        mTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, MarketResources.drawable.up_market_subject_change_type_collapse, 0);
    }

    private void toggleTypePopupWindow() {
        if (mTypePopupWindow.isShowing()) {
            dismissTypePopupWindow();
        } else {
            mTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, MarketResources.drawable.up_market_subject_change_type_expand, 0);
            mTypePopupWindow.showAsDropDown(mTopView);
        }
    }

    /**
     * Builds the four type entries, using each entry's index as its view tag. The entry that
     * matches mTypePosition is marked selected, and a single listener handles selection for all
     * four.
     */
    private void initTypePopupWindow() {
        View popView = getLayoutInflater().inflate(MarketResources.layout.up_market_subject_change_type_pop_view, null);
        popView.findViewById(MarketResources.id.up_market_subject_change_shader_view).setOnClickListener(this);

        final TextView[] titleViews = new TextView[4];
        titleViews[0] = (TextView) popView.findViewById(MarketResources.id.up_market_subject_change_title_1);
        titleViews[1] = (TextView) popView.findViewById(MarketResources.id.up_market_subject_change_title_2);
        titleViews[2] = (TextView) popView.findViewById(MarketResources.id.up_market_subject_change_title_3);
        titleViews[3] = (TextView) popView.findViewById(MarketResources.id.up_market_subject_change_title_4);

        final String[] typeNames = getResources().getStringArray(MarketResources.array.up_market_subject_change_type_list);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the index set in the loop below, and it indexes both typeNames and
                // titleViews.
                int position = (int) v.getTag();
                mTypeView.setText(typeNames[position]);
                // Picking the current type again only updates the label and closes the popup. A
                // new type moves the selection, clears the list and reloads its first page.
                if (mTypePosition != position) {
                    titleViews[mTypePosition].setSelected(false);
                    titleViews[position].setSelected(true);
                    mTypePosition = position;
                    mAdapter.setDataList(null, 0);
                    startRefreshByOffset(0);
                }
                dismissTypePopupWindow();
            }
        };

        for (int i = 0; i < titleViews.length; i++) {
            titleViews[i].setTag(i);
            titleViews[i].setText(typeNames[i]);
            titleViews[i].setOnClickListener(listener);
            if (i == mTypePosition) {
                titleViews[i].setSelected(true);
            }
        }

        // The popup is full-screen and focusable. Its background drawable and outside-touchable
        // setting let touches outside its content dismiss it.
        mTypePopupWindow = new SafePopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mTypePopupWindow.setOutsideTouchable(true);
        mTypePopupWindow.setAnimationStyle(MarketResources.style.UPMarketPopupWindowAnimStyle);
    }

    /**
     * Each message sends one trend request. The response schedules the next message after 5000 ms
     * only if polling has not stopped and no newer chain has started; a failed result still
     * reschedules but leaves the existing overlay in place. When the fragment is detached, no
     * request is sent and the chain ends.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isAdded()) {
            // The generation is captured when the message is handled. If refreshMinuteDate runs
            // before the response arrives, the values no longer match and only the newer chain
            // continues.
            final int generation = mTrendGeneration;
            SubjectManager.requestChangeTrend(getContext(), mData.setCode, mCurrentDate, new SubjectManager.Callback() {
                @Override
                public void onResponse(SubjectResponse result) {
                    if (!mStopped && generation == mTrendGeneration) {
                        if (result.isSuccessful()) {
                            mTrendView.setSubjectChangeData(result.getLeadChangeData());
                        }
                        mHandler.sendEmptyMessageDelayed(TAG_SUBJECT_CHANGE, 5000);
                    }
                }
            });
        }
        return true;
    }

}
