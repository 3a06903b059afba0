/*
 * Shows three trend charts fed by one quote request, plus a strip of three quote-list tabs and a
 * date label with a picker. initView creates the request manager, gives each chart its renderer
 * and drawing rectangle, and installs the tabs. loadData(1) requests trend data; loadData(2)
 * cancels any pending request, requests again and refreshes the selected tab. The response header
 * feeds all three charts, and its total sets selectedDate, which also moves calendar and the date
 * label.
 */
package market.trend;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.market.QuoteListFragment;
import app.market.data.QueryParams;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.TrendData;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.util.DateFormats;
import com.velrodor.base.utils.ScreenUtils;
import chart.DualLineChartView;
import chart.LineChart2;
import chart.StatsChart;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.Calendar;

public class MarketTrendFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, UPFragmentTabHost.OnTabChangedListener {
    private QuoteRequestManager dataLoader;
    private TextView dateText;
    private UPMarketUIStockTrendView firstTrendView;
    private UPMarketUIStockTrendView secondTrendView;
    private UPMarketUIStockTrendView thirdTrendView;
    private UPFragmentTabHost tabHost;
    private TrendTabAdapter tabAdapter;
    /**
     * The three tab pages, created with 1, 2 and 3. A refresh reaches the selected one through its
     * tab index.
     */
    private QuoteListFragment[] periodTypes = {QuoteListFragment.newInstance(1), QuoteListFragment.newInstance(2), QuoteListFragment.newInstance(3)};

    /**
     * Sent as the request limit and pushed into each tab's category; switchPeriod ignores a value
     * equal to it.
     */
    private int selectedPeriod = 0;
    /**
     * Stays 0 until a response carries a date that converts to nonzero millis.
     */
    private int selectedDate = 0;
    /**
     * Day currently shown. It seeds the picker and is compared against the picked day in
     * onDateSet.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Each chart loses its click and long-click listeners and gets its own renderer, but all three
     * share the same rectangle. Its width is a third of the screen width minus the margin.
     * Example: a 1080 px screen with a 60 px margin gives (1080 - 60) / 3 = 340, so the rectangle
     * runs from left to left + 340.
     */
    private void setupTrendViews(Context context) {
        Resources res = getResources();
        int left = res.getDimensionPixelSize(DimenRes.trend_chart_left);
        int horizontalMargin = res.getDimensionPixelSize(DimenRes.trend_chart_margin);
        int top = res.getDimensionPixelSize(DimenRes.trend_chart_top);
        int bottom = res.getDimensionPixelSize(DimenRes.trend_chart_bottom);
        int screenWidth = ScreenUtils.getScreenWidth(context);

        firstTrendView.setOnLongClickListener(null);
        firstTrendView.setOnClickListener(null);
        firstTrendView.setRenders(new DualLineChartView(context, firstTrendView));
        firstTrendView.setRects(0, new Rect(left, top, left + (screenWidth - horizontalMargin) / 3, bottom), null, null);

        secondTrendView.setOnLongClickListener(null);
        secondTrendView.setOnClickListener(null);
        secondTrendView.setRenders(new StatsChart(context, secondTrendView));
        secondTrendView.setRects(0, new Rect(left, top, left + (screenWidth - horizontalMargin) / 3, bottom), null, null);

        thirdTrendView.setOnLongClickListener(null);
        thirdTrendView.setOnClickListener(null);
        thirdTrendView.setRenders(new LineChart2(context, thirdTrendView));
        thirdTrendView.setRects(0, new Rect(left, top, left + (screenWidth - horizontalMargin) / 3, bottom), null, null);
    }

    /**
     * The picker opens on the day held in calendar and cannot go past the device's current time.
     */
    private void showDatePicker(Context context) {
        DatePickerDialog dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long currentTime = System.currentTimeMillis();
        AppUtils.setMaxDateCompat(dialog.getDatePicker(), currentTime);
        dialog.show();
    }

    /**
     * Requests ids 3, 6 and 4 on request slot 0, the slot resetTrendData cancels. Only a
     * first-page response updates the charts and the date, but any response received while resumed
     * ends the refresh.
     */
    private void loadTrendData() {
        QueryParams params = new QueryParams(0, null);
        params.setLimit(selectedPeriod);
        params.setTypeFlag(true);
        params.setIds(new int[]{3, 6, 4});
        dataLoader.requestType1(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse data) {
                if (isResumedState()) {
                    if (data.isFirstPage()) {
                        TrendData trendData = data.getHeader();
                        firstTrendView.setValueAt(0, trendData);
                        secondTrendView.setValueAt(0, trendData);
                        thirdTrendView.setValueAt(0, trendData);
                        updateSelectedDate(data.getTotal());
                    }

                    finishRefresh();
                }
            }
        });
    }

    private void resetTrendData() {
        dataLoader.cancelRequest(0);
    }

    /**
     * Reloads the trend data and updates the tab categories only when the value changes.
     */
    private void switchPeriod(int period) {
        if (selectedPeriod != period) {
            selectedPeriod = period;
            loadTrendData();
            for (QuoteListFragment item : periodTypes) {
                item.setCategory(period);
            }
        }
    }

    /**
     * Ignores a date equal to the current one, or one whose conversion gives 0 millis, so the
     * label and calendar never show an unconvertible value.
     */
    private void updateSelectedDate(int date) {
        if (selectedDate != date) {
            long millis = AppUtils.yyyyMMddToMillis(date);
            if (millis != 0L) {
                selectedDate = date;
                calendar.setTimeInMillis(millis);
                dateText.setText(DateFormats.dateFormat.format(millis));
            }
        }
    }

    /**
     * Cancels the pending trend request when the fragment pauses.
     */
    @Override
    public void onPauseHook() {
        resetTrendData();
    }

    /**
     * Records a page view for each of the three tab indices; other indices are ignored.
     */
    @Override
    public void onTabChanged(int index, boolean user) {
        if (index == 0) {
            TeachStatManager.trackPageView("qn003002");
        } else if (index == 1) {
            TeachStatManager.trackPageView("qn003005");
        } else if (index == 2) {
            TeachStatManager.trackPageView("qn003008");
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.trend_date) {
            showDatePicker(context);
        } else if (id == IdRes.trend_more) {
            SchemeUrlHandler.openUrl(context, "https://nnfp.stockapp.example/ztfx");
        }
    }

    /**
     * Does nothing when the picked day equals the one in calendar. The local calendar shadows the
     * field; it is set to the picked year, month and day and keeps the current time of day. The
     * resulting date key goes to both switchPeriod and updateSelectedDate.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int yearOfYear, int monthOfYear, int dayOfMonth) {
        if (calendar.get(Calendar.YEAR) != yearOfYear || calendar.get(Calendar.MONTH) != monthOfYear || calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, yearOfYear);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            int date = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());
            switchPeriod(date);
            updateSelectedDate(date);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_trend_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_trend_title);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        dataLoader = new QuoteRequestManager(context);
        dateText = (TextView) view.findViewById(IdRes.trend_date);
        dateText.setOnClickListener(this);
        firstTrendView = (UPMarketUIStockTrendView) view.findViewById(IdRes.trend_first);
        secondTrendView = (UPMarketUIStockTrendView) view.findViewById(IdRes.trend_second);
        thirdTrendView = (UPMarketUIStockTrendView) view.findViewById(IdRes.trend_third);
        view.findViewById(IdRes.trend_more).setOnClickListener(this);
        setupTrendViews(context);
        tabHost = (UPFragmentTabHost) view.findViewById(IdRes.trend_tab_host);
        tabHost.setup(getChildFragmentManager(), IdRes.trend_tab_content);
        tabHost.setTabAdapter(tabAdapter = new TrendTabAdapter());
        tabAdapter.setFragments(periodTypes);
        tabHost.setOnTabChangedListener(this);
        tabHost.setSelectTabIndex(0);
        setRefreshView((UPPullToRefreshBase) view.findViewById(IdRes.refresh_view));
    }

    /**
     * Load 1 requests trend data. Load 2 cancels the pending request first, so only the new
     * response updates the charts, and then reloads the selected tab's page too.
     */
    @Override
    public void loadData(int load) {
        if (load == 1) {
            loadTrendData();
            TeachStatManager.trackEnd("hqdb");
        } else if (load == 2) {
            resetTrendData();
            loadTrendData();
            periodTypes[tabHost.getSelectTabIndex()].loadData(2);
        }
    }

    /**
     * Static, so it reads only the array handed to setFragments.
     */
    private static class TrendTabAdapter extends UPFragmentTabHost.TabAdapter {

        private BaseFragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_trend_tab_item, parent, false);
        }

        /**
         * The title is the page name, or "--" when it is empty. The selected tab gets the bold
         * typeface and a visible indicator, and the others are reset to normal.
         */
        @Override
        public void bindView(View view, int index, int select) {
            TextView titleView = (TextView) view.findViewById(IdRes.trend_tab_title);
            View indicatorView = view.findViewById(IdRes.trend_tab_indicator);
            Context context = view.getContext();
            BaseFragment fragment = fragments[index];
            String title = fragment.getPageNameFor(context);
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titleView.setText(title);
            if (index == select) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.DEFAULT);
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the array and rebuilds the tab views through updateTabs.
         */
        void setFragments(BaseFragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
