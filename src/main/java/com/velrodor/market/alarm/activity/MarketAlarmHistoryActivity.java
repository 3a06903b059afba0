/*
 * Shows a tabbed history of notices, optionally narrowed to one stock, and keeps its tabs and a
 * banner in step with network, login and alarm-message broadcasts. onCreate parses the launch Uri
 * into a starting category and an optional StockData, builds five NoticeListFragment tabs that
 * share that StockData, and selects the tab whose category matches. Broadcasts fan out to every
 * fragment: regaining the network calls onNetworkAvailable, and a login change calls onPageShow.
 * Local alarm-message actions show or hide a drop view, and clicking it refreshes every list. On
 * each resume, UserManager.bindWxAccount decides whether the banner shows, and clicking the banner
 * builds a token-signed Uri for SchemeUrlHandler.
 */
package com.velrodor.market.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account.UserInfo;
import account.UserInfo3;
import app.common.AppRouter;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;
import app.compat.ResourceUtils;
import ixtanex.MarketDatabase;
import com.velrodor.base.utils.NetworkUtil;
import notice.NoticeListFragment;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

public class MarketAlarmHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_RECEIVED_ALARM_MSG = "ACTION_ALARM_MSG_RECEIVED";
    private static final String EXTRA_ALARM_MSG_CLEARED = "ACTION_ALARM_MSG_CLEARED";
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    /**
     * Notice category requested by the launch Uri, not a tab position; findTabIndex turns it into
     * a position, and it stays 0 when the Uri has no recognised tab value.
     */
    private int tab = 0;
    /**
     * Set only when the Uri path is /stockhistory with a numeric setCode and a non-empty code and
     * name; otherwise null, and passed as is to every tab fragment.
     */
    private StockData mStockData;
    /**
     * Last known connectivity, seeded in onCreate so that CONNECTIVITY_ACTION broadcasts act only
     * on a real change.
     */
    private boolean mConnected = false;
    private TabAdapter tabAdapter;
    private UPFragmentTabHost tabHost;
    private View messageNotice;
    private View dropAlarmMsg;

    /**
     * Linear search over the tab fragments for the given category; each fragment must be a
     * NoticeListFragment or the cast fails. Falls back to the first tab when nothing matches. With
     * the order built in onCreate (categories 0, 2, 3, 1, 4), category 1 gives index 3.
     */
    private int findTabIndex(int category) {
        Fragment[] fs = tabAdapter.getFragments();
        for (int i = 0; i < fs.length; i++) {
            NoticeListFragment f = (NoticeListFragment)fs[i];
            if (f.getCategory() == category)
                return i;
        }
        return 0;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        Uri uri = intent.getData();
        if (uri == null)
            return;
        // Map the "tab" query parameter to a notice category
        String tabs = uri.getQueryParameter("tab");
        // The tab mapping runs before the path check, so a Uri with any path can choose the
        // starting tab; an unknown or absent value leaves tab at 0.
        if("all".equals(tabs)) {
            tab=0;
        } else if("ggtx".equals(tabs)) {
            tab=2;
        } else if("znxh".equals(tabs)) {
            tab=3;
        } else if("gjyd".equals(tabs)) {
            tab=1;
        }

        // Only the /stockhistory path goes on to build a stock filter; other paths stop here and
        // leave mStockData null.
        if (!"/stockhistory".equals(uri.getPath()))
            return;

        String setCodeStr = uri.getQueryParameter("setCode");
        String code = uri.getQueryParameter("code");
        String name = uri.getQueryParameter("name");

        // isDigitsOnly rejects signs and letters, but a digit string too long for an int still
        // reaches parseInt, which is why its NumberFormatException is caught below.
        if (TextUtils.isEmpty(setCodeStr) || !TextUtils.isDigitsOnly(setCodeStr))
            return;

        if (TextUtils.isEmpty(code))
            return;

        if (TextUtils.isEmpty(name))
            return;

        int market;
        try {
            market = Integer.parseInt(setCodeStr);
        } catch (NumberFormatException e) {
            return;
        }
        // StockData is created only after all three parameters pass, so the fragments never get a
        // partly filled filter.
        mStockData = new StockData();
        mStockData.market = market;
        mStockData.code = code;
        mStockData.name = name;
    }

    /**
     * Asks every tab to reload as if it had just been shown; tabAdapter must already hold its
     * fragments, which onCreate sets before it registers for broadcasts.
     */
    private void onLoginStateChanged() {
        Fragment[] fs = tabAdapter.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                ((BaseFragment) f).onPageShow();
            }
        }
    }
    private void onNetworkConnected() {
        Fragment[] fs = tabAdapter.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                ((BaseFragment) f).onNetworkAvailable();
            }
        }
    }

    /**
     * Hides the banner when there is no profile or no openId. Otherwise the bindWxAccount result
     * decides: the banner is hidden only when the call succeeds and its data is true, and shown on
     * failure or false.
     */
    private void refreshBindStatus() {
        UserInfo3 info = UserManager.getProfile(this);
        if (info == null || TextUtils.isEmpty(info.openId)) {
            updateBannerVisibility(false);
            return;
        }
        UserManager.bindWxAccount(this, info.openId, WX_APPID, new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResponse<Boolean> response) {
                updateBannerVisibility(response.isSuccess() && response.getData());
            }
        });
    }

    /**
     * The parameter means hidden, so true sets GONE and false sets VISIBLE.
     */
    private void updateBannerVisibility(boolean isHidden) {
        messageNotice.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // Only a change of state acts: going offline just records it, and only an
        // offline-to-online change notifies the fragments.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean isConnected = NetworkUtil.isNetworkAvailable(context);
            if (mConnected != isConnected) {
                if (isConnected) {
                    onNetworkConnected();
                }
                mConnected = isConnected;
            }
        } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            onLoginStateChanged();
            // While not resumed, the bind check is skipped; onResume runs refreshBindStatus
            // anyway.
            if (resumed) {
                refreshBindStatus();
            }
        }
    }

    @Override
    public void onLocalBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (EXTRA_RECEIVED_ALARM_MSG.equals(action)) {
            // The drop view stays visible after its click refreshes the lists, until the cleared
            // action arrives.
            dropAlarmMsg.setVisibility(View.VISIBLE);
        } else if (EXTRA_ALARM_MSG_CLEARED.equals(action)) {
            dropAlarmMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.alarm_history_back) {
            finish();
        } else if (id == IdRes.alarm_history_setting_btn) {
            startActivity(new Intent(MarketAlarmHistoryActivity.this, MarketAlarmMainActivity.class));
        } else if (id == IdRes.alarm_history_notify_setting) {
            AppRouter.openMessageSettings(this);
        } else if (id == IdRes.alarm_history_setting_entry) {
            startActivity(new Intent(MarketAlarmHistoryActivity.this, MarketAlarmMainActivity.class));
        } else if (id == IdRes.alarm_history_wx_banner_close) {
            // Hiding lasts only for the current screen state; the next refreshBindStatus, run on
            // every resume, can show the banner again.
            updateBannerVisibility(true);
        } else if (id == IdRes.alarm_history_wx_banner) {
            // Without user info the click opens login. With user info it needs at least two
            // tokens, sending the first as token and the second as sign, and does nothing
            // otherwise.
            UserInfo userinfo = UserManager.getUserInfo(this);
            if (userinfo == null) {
                AppRouter.openLogin(this);
            } else {
                String[] tokens = userinfo.getTokens();
                if (tokens == null || tokens.length <= 1)
                    return;
                String url = UrlConstants.wxPushUrl + "?token=" + tokens[0] + "&sign=" + tokens[1] + "&wxappid=" + WX_APPID;
                SchemeUrlHandler.openUri(this, Uri.parse(url));
            }
        } else if (id == IdRes.alarm_history_new_msg) {
            // Every tab reloads, not only the selected one; each fragment must be a
            // NoticeListFragment.
            Fragment[] fs = tabAdapter.getFragments();
            if (fs != null) {
                for (Fragment f : fs) {
                    ((NoticeListFragment) f).refreshList();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are set up, because the title and every tab fragment read
        // mStockData.
        parseIntent();
        setContentView(app.res.LayoutRes.market_alarm_history_activity);
        findViewById(IdRes.alarm_history_back).setOnClickListener(this);
        findViewById(IdRes.alarm_history_setting_btn).setOnClickListener(this);
        findViewById(IdRes.alarm_history_notify_setting).setOnClickListener(this);
        findViewById(IdRes.alarm_history_setting_entry).setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes.alarm_history_title);
        if (mStockData != null) {
            String name = TextUtils.isEmpty(mStockData.name) ? "-" : mStockData.name;
            title.setText(getString(StringRes.alarm_history_stock_title, name));
        }
        tabHost = (UPFragmentTabHost) findViewById(IdRes.alarm_history_tab_host);
        tabHost.setup(getSupportFragmentManager(), IdRes.alarm_history_content);
        // The adapter is assigned inline so that tabAdapter is set before setFragments and
        // findTabIndex use it.
        tabHost.setTabAdapter(tabAdapter = new TabAdapter());
        // Tab positions 0 to 4 hold categories 0, 2, 3, 1 and 4, so the Uri values map as all to
        // position 0, ggtx to 1, znxh to 2 and gjyd to 3; category 4 has no Uri value.
        tabAdapter.setFragments(new Fragment[]{NoticeListFragment.newInstance(0, mStockData),
                NoticeListFragment.newInstance(2, mStockData),
                NoticeListFragment.newInstance(3, mStockData),
                NoticeListFragment.newInstance(1, mStockData),
                NoticeListFragment.newInstance(4, mStockData)});
        tabHost.setSelectTabIndex(findTabIndex(tab));

        findViewById(IdRes.alarm_history_wx_banner_close).setOnClickListener(this);
        messageNotice = findViewById(IdRes.alarm_history_wx_banner);
        messageNotice.setOnClickListener(this);
        dropAlarmMsg = findViewById(IdRes.alarm_history_new_msg);
        dropAlarmMsg.setOnClickListener(this);

        // The baseline is taken before the receivers are registered, so the first connectivity
        // broadcast acts only if the state differs from now.
        mConnected = NetworkUtil.isNetworkAvailable(this);

        registerBroadcastReceiver(ConnectivityManager.CONNECTIVITY_ACTION, "USER_LOGIN_STATE_CHANGE_ACTION");
        registerLocalReceiver(EXTRA_RECEIVED_ALARM_MSG, EXTRA_ALARM_MSG_CLEARED);
    }

    @Override
    protected void onDestroy() {
        // clearAlarms runs before the base onDestroy, each time this screen is destroyed.
        MarketDatabase.getInstance(this).clearAlarms(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the bind state on every return to the screen, so a banner closed earlier may
        // reappear.
        refreshBindStatus();
    }

    /**
     * Static adapter that supplies the tab fragments to UPFragmentTabHost and draws each tab
     * label; it holds no reference to the activity.
     */
    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;
        @Override
        public Fragment[] getFragments() {
            return fragments;
        }
        @Override
        public View createView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.market_alarm_history_tab_item, parent, false);
            return view;
        }
        /**
         * The selected tab is styled at 16sp in white on the selected background, and the others
         * at 12sp in the normal text color on the normal background; the title falls back to --
         * when the fragment gives none.
         */
        @Override
        public void bindView(View view, int position, int selectedPosition) {
            TextView text = (TextView) view.findViewById(IdRes.alarm_history_tab_text);
            Context context = view.getContext();
            String title = getTabTitle(context, fragments[position]);
            text.setText(TextUtils.isEmpty(title) ? "--" : title);
            if (position == selectedPosition) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setTextColor(Color.WHITE);
                text.setBackgroundResource(DrawableIds.tab_selected_bg);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setTextColor(ResourceUtils.getColor(context, ResourceIds.tab_normal_text));
                text.setBackgroundResource(DrawableIds.tab_normal_bg);
            }
        }
        /**
         * Only BaseFragment subclasses name their page; any other fragment gives null, which
         * bindView shows as --.
         */
        private String getTabTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            }
            return null;
        }
        /**
         * updateTabs is called after the array is stored, so the host redraws its tabs from the
         * new fragments.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
