/*
 * Hosts a theme-board page of five stock-list tabs in a scrollable tab host, with a date picker, a
 * pull-to-refresh layout and an optional expand switch. initView builds the views and tabs and
 * applies any pending tab key. loadData(1) re-checks the switch and applies a pending key again,
 * and loadData(2) reloads the current list. The switch state is static, so it carries across
 * instances and is pushed to every list when it changes. Turning it on needs package 12 and
 * SupportChecker approval, otherwise the switch is set back off.
 */
package app.market.topic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.market.StockListFragment2;
import app.res.R;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.SupportChecker;
import user.UserManager;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.market.view.MarketFragmentTabHost;

import java.util.Calendar;

public class ThemeBoardFragment extends BaseFragment implements MarketFragmentTabHost.TabChangedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by all instances; initView resets it to false when package 12 is missing.
     */
    private static boolean sSwitch = false;
    /**
     * Tab key set statically before the page is used. setupTabs or applyPendingTab reads it and
     * clears it, whichever runs first.
     */
    private static String pendingTab = null;

    private MarketFragmentTabHost tabHost;
    private TextView            dateView;
    private SwitchCompat        switchView;

    /**
     * Five lists created with types 0 to 4. Index i here is tab position i in the host, since this
     * array is handed to the host as is.
     */
    private StockListFragment2[] tabItems = new StockListFragment2[] {
            (StockListFragment2) StockListFragment2.newInstance(0).setPageNameChained("hot"), (StockListFragment2) StockListFragment2.newInstance(1).setPageNameChained("all"), (StockListFragment2) StockListFragment2.newInstance(2).setPageNameChained("concept"),
            (StockListFragment2) StockListFragment2.newInstance(3).setPageNameChained("industry"), (StockListFragment2) StockListFragment2.newInstance(4).setPageNameChained("region"),
    };
    /**
     * The value last pushed to every list as the sort type by setSelectedTab. It is not the host's
     * current tab position.
     */
    private int selectedTab = 0;
    /**
     * Integer date key, 0 until setSelectedDate accepts a date.
     */
    private int selectedDate = 0;
    /**
     * Holds the day shown in the picker, which onDateSet compares against. Only setSelectedDate
     * moves it.
     */
    private Calendar calendar = Calendar.getInstance();

    private void applyPendingTab() {
        // An empty key does nothing. A non-empty key is used once and then cleared.
        if (!TextUtils.isEmpty(pendingTab)) {
            int index = AppUtils.findFragmentIndex(tabItems, pendingTab, 0);
            selectTab(index);
            pendingTab = null;
        }
    }

    public static boolean setPendingTab(String tab) {
        // Always returns true. The key takes effect at the next initView or loadData(1).
        pendingTab = tab;
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_theme_board_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.app_theme_board_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        rootView.findViewById(R.id.theme_board_date_view).setOnClickListener(this);

        UPPullToRefreshNestedScrollLayout prl = (UPPullToRefreshNestedScrollLayout) rootView.findViewById(R.id.theme_board_refresh_layout);
        prl.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(prl);

        dateView = (TextView) rootView.findViewById(R.id.theme_board_date_text);

        View switchContainer = rootView.findViewById(R.id.theme_board_switch_container);
        switchView = (SwitchCompat) rootView.findViewById(R.id.theme_board_switch_view);
        // Without package 12 the switch is hidden and the static state is forced off, so later
        // instances also start unchecked.
        if (AppPackages.isAllInstalled(context, 12)) {
            switchContainer.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.VISIBLE);
            // The checked state is restored before the listener is attached, so restoring it does
            // not run onCheckedChanged.
            switchView.setChecked(sSwitch);
            switchView.setOnCheckedChangeListener(this);
        } else {
            switchContainer.setVisibility(View.GONE);
            switchView.setVisibility(View.GONE);
            sSwitch = false;
        }

        tabHost = (MarketFragmentTabHost) rootView.findViewById(R.id.theme_board_tab_host);
        // The host receives tabItems itself, so host positions and tabItems indexes stay aligned.
        tabHost.setup(getChildFragmentManager(), R.id.theme_board_frame_layout, tabItems);
        tabHost.setOnTabChangedListener(this);
        setupTabs(context);
    }

    private void setupTabs(Context context) {
        // The host gets 4 and the screen width, while five tab views are built below.
        int tabCount = 4;
        View[] tabViews = new View[tabItems.length];
        for (int i = 0; i < tabViews.length; ++i) {
            View tabView = tabViews[i] = LayoutInflater.from(context).inflate(R.layout.app_tab_rct, null);
            TextView titleView = (TextView) tabView.findViewById(R.id.rct_title_text_view);
            titleView.setText(tabItems[i].getPageNameFor(context));
        }
        tabHost.initScrollableTabs(tabViews, tabCount, ScreenUtils.getScreenWidth(context));
        // Local variable that shadows the field; it picks the host tab, not the sort type.
        int selectedTab = 0;
        if (!TextUtils.isEmpty(pendingTab)) {
            selectedTab = AppUtils.findFragmentIndex(tabItems, pendingTab, 0);
            pendingTab = null;
        }
        selectTab(selectedTab);
    }

    @Override
    public void loadData(int type) {
        // Type 1 re-checks the switch against package 12 and applies any pending tab. Type 2
        // reloads only the current tab's list and then ends the refresh. Any other type does
        // nothing.
        if (type == 1) {
            resetSwitchIfNoPermission(getContext());
            TeachStatManager.trackEnd("hqbk");
            applyPendingTab();
        } else if (type == 2) {
            tabItems[tabHost.getCurrentTab()].loadData(2);
            finishRefresh();
        }
    }

    @Override
    public void onPageShow() {
        // Only in the resumed state, so the switch is not touched while the page is not resumed.
        if (isResumedState()) {
            resetSwitchIfNoPermission(getContext());
        }
    }

    private void resetSwitchIfNoPermission(Context context) {
        // When the switch is on and package 12 has gone, unchecking the view also runs
        // onCheckedChanged(false), which clears sSwitch through updateSwitchState.
        if (sSwitch && !AppPackages.isAllInstalled(context, 12)) {
            switchView.setChecked(false);
        }
    }

    @Override
    public void onPauseHook() {
    }

    public boolean isSwitchOn() {
        return sSwitch;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedDate(int date) {
        if (selectedDate != date) {
            long timeMillis = AppUtils.yyyyMMddToMillis(date);
            if (timeMillis != 0) {
                selectedDate = date;
                calendar.setTimeInMillis(timeMillis);
                dateView.setText(AppUtils.formatDateMinute(timeMillis));
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on is refused in two cases. Without package 12 the switch is reset and the
        // subscribe or login page opens. Without SupportChecker approval a login dialog shows and
        // the switch is reset. Each reset runs this method again with false, which reaches
        // updateSwitchState with no change because sSwitch is still off.
        if (isChecked) {
            Context context = getContext();
            if (!AppPackages.isAllInstalled(context, 12)) {
                buttonView.setChecked(false);
                openSubscribePage(context);
                return;
            } else if (!SupportChecker.isEnabled(context)) {
                showLoginDialog(context);
                buttonView.setChecked(false);
                return;
            }
        }
        updateSwitchState(isChecked);

        // Only counted while the view is pressed, so changes made in code without a touch are not
        // counted.
        if (buttonView.isPressed()) {
            TeachStatManager.trackPageView("hqbk001");
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.theme_board_date_view) {
            showDatePicker(context);
            TeachStatManager.trackPageView("hqbk002");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Nothing happens when the picked day equals the day already held in calendar.
        if (calendar.get(Calendar.YEAR) != year
                || calendar.get(Calendar.MONTH) != month
                || calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            // This local Calendar shadows the field and keeps the current time of day. Only
            // setSelectedDate updates the field calendar.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            int dateKey = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());
            setSelectedTab(dateKey);
            // The field calendar and the label move only if the key converts to nonzero
            // milliseconds and differs from the current key.
            setSelectedDate(dateKey);
        }
    }

    private void updateSwitchState(boolean on) {
        // Pushes to each list only on a real change, so repeated values are ignored.
        if (sSwitch != on) {
            sSwitch = on;

            for (StockListFragment2 tabItem : tabItems) {
                tabItem.setSupportExpand(on);
            }
        }
    }

    private void setSelectedTab(int index) {
        // Like updateSwitchState, it pushes the new value as the sort type to every list only when
        // it differs from the stored one.
        if (this.selectedTab != index) {
            this.selectedTab = index;

            for (StockListFragment2 tabItem : tabItems) {
                tabItem.setSortType(index);
            }
        }
    }

    private void openSubscribePage(Context context) {
        // With no logged-in user this opens login. With a user, the page opens only when the
        // context is an Activity; otherwise nothing happens.
        if (UserManager.getUserInfo(context) == null) {
            AppRouter.openLogin(context);
        } else if (context instanceof Activity) {
            AppRouter.openCustomPage(context, 12, "https://cdn.market.example/acm/202005/gslybjj/index.html");
        }
    }

    private void showLoginDialog(Context context) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(context);
        dialog.setTitleRes(R.string.app_mp_login_release_title);
        dialog.setMessage(getString(R.string.app_mp_login_release_message, "题材琅琊榜"));
        dialog.setPositiveButtonRes(R.string.app_mp_login_dialog_positive, null);
        // The negative button opens account binding using the clicked view's context.
        dialog.setNegativeButtonRes(R.string.app_analyst_obtain_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openBindAccount(v.getContext());
            }
        });
        dialog.show();
    }

    private void showDatePicker(Context context) {
        DatePickerDialog dialog = new DatePickerDialog(context, ThemeBoardFragment.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        long now = System.currentTimeMillis();
        // Caps the picker at the current time, so future days cannot be chosen.
        AppUtils.setMaxDateCompat(dialog.getDatePicker(), now);
        dialog.show();
    }

    private void selectTab(int selectedTab) {
        // All indicators are restyled before the host switches. The selected one is bold and shows
        // a divider only when there are at least two tabs. The selectedTab field is not changed
        // here.
        int tabCount = tabHost.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            View tabView = tabHost.getTabView(i);
            TextView titleView = (TextView) tabView.findViewById(R.id.rct_title_text_view);
            View dividerView = tabView.findViewById(R.id.rct_divider_view);
            if (i == selectedTab) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                dividerView.setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.DEFAULT);
                dividerView.setVisibility(View.GONE);
            }
        }
        tabHost.setCurrentTab(selectedTab);
    }
}
