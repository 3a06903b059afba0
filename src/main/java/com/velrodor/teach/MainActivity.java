package com.velrodor.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppContext;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.upgrade.UpgradeChecker;
import com.velrodor.market.MarketInit;
import com.velrodor.market.MarketMainFragment;
import user.UserManager;
import com.velrodor.teach.fragment.TeachCourseFragment;
import com.velrodor.teach.home.fragment.TeachHomeFragment;
import com.velrodor.teach.mine.TeachMineFragment;
import com.velrodor.teach.upgrade.AppUpgradeActivity;
import com.velrodor.teach.widget.TeachTabHost;

import java.util.List;
import java.util.Stack;

/**
 * Description: 主页
 */

public class MainActivity extends FragmentActivity implements UpgradeChecker.Listener, TeachHomeFragment.HomeTabCallback,
        TeachTabHost.TabChangedListener {
	private static final int TAB_INDEX_HOME = 0;
	private static final int TAB_INDEX_MARKET = 2;
    private TeachTabHost mTabHost;

    private boolean mIsFirstInstall;
    private boolean mIsNewVersion;

    private int mDefaultTab = TAB_INDEX_HOME;
    private long mLastBackTime = 0;
    private boolean mIsDestroy = false;

    private boolean mIsHomeTabShowRefresh;
    private boolean mIsHomeInnerTabToTop;
    private int mHomeInnerTabIndex;

    private static boolean sLaunched = false;
    public static final Stack<String> sPendingUrl = new Stack<>();

    public static boolean openUrlAfterMainLaunched(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (sLaunched) {
                PageLauncher.openUrl(context, url);
                return true;
            } else {
                sPendingUrl.push(url);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sLaunched = true;

        mIsFirstInstall = CommonUtils.isFirstInstall(this);
        mIsNewVersion = CommonUtils.isNewVersion(this);
        if (mIsFirstInstall) {
            CommonUtils.setInstallTime(this, System.currentTimeMillis());
        }
        UserManager.refreshUser(this, null);
        MarketInit.init(this);
        MarketInit.setMode(0);
        CommonUtils.setVersion(this, AppContext.getAppVersion(this));

        setContentView(R.layout.teach_main_activity);

        initTabHost();
        CommonUtils.markStarted(this);

        checkUpgrade();
        goTabIfNecessary(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        goURLIfNecessary();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goTabIfNecessary(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            sLaunched = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
        if (isFinishing()) {
            sLaunched = false;
        }
    }

    private void goURLIfNecessary() {
        if (!sPendingUrl.empty()) {
            String urlToProcess = sPendingUrl.pop();
            PageLauncher.openUrl(this, urlToProcess);
        }
    }

    private void goTabIfNecessary(Intent intent) {
        if (intent != null && intent.getData() != null) {
            String host = intent.getData().getHost();
            List<String> segments = intent.getData().getPathSegments();
            String type = intent.getData().getQueryParameter("type");
            String fragment = null;
            if (segments != null && !segments.isEmpty()) {
                fragment = segments.get(0);
            }
            if ("news".equals(host)) {
                if ("optional".equals(type)) {
                    mDefaultTab = TAB_INDEX_MARKET;
                    fragment = host;
                } else if ("subject".equals(type) || "calendar".equals(type) || "live".equals(type) || "recommend".equals(type)){
                    mDefaultTab = TAB_INDEX_HOME;
                    fragment = type;
                } else {
                    fragment = type;
                }
            } else if ("market".equals(host)) {
                if ("grail".equals(fragment) || "ranklist".equals(fragment)) {
                    mDefaultTab = TAB_INDEX_HOME;
                } else {
                    mDefaultTab = TAB_INDEX_MARKET;
                    fragment = type;
                }
            } else {
                fragment = type;
            }
            if (mDefaultTab == TAB_INDEX_HOME) {
                TeachHomeFragment.goHome(fragment);
            } else if (mDefaultTab == TAB_INDEX_MARKET) {
                MarketMainFragment.goMarket(fragment);
            }
            if (mTabHost != null) {
                mTabHost.setCurrentTab(mDefaultTab);
            }
        }
    }

    private void initTabHost() {
        Fragment[] fragments = new Fragment[] {
                getHomeFragment(),
                new TeachCourseFragment(),
                new MarketMainFragment(),
                new TeachMineFragment()
        };
        int[] tabIconIds = {
                R.drawable.main_tab_home_selector,
                R.drawable.main_tab_course_selector,
                R.drawable.main_tab_optional_selector,
                R.drawable.main_tab_mine_selector
        };
        String[] tabTexts = getResources().getStringArray(R.array.main_tab_texts);
        View[] tabViews = new View[tabTexts.length];
        for (int i = 0; i < tabTexts.length; i++) {
            tabViews[i] = LayoutInflater.from(this).inflate(R.layout.teach_main_tab_item, null);
            ((ImageView) tabViews[i].findViewById(R.id.main_tab_icon)).setBackgroundResource(tabIconIds[i]);
            ((TextView) tabViews[i].findViewById(R.id.main_tab_text)).setText(tabTexts[i]);
        }
        mTabHost = (TeachTabHost) findViewById(R.id.main_tab);
        mTabHost.setup(getSupportFragmentManager(), R.id.main_fragment, fragments);
        mTabHost.setTabViews(tabViews);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mDefaultTab);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currTime = System.currentTimeMillis();
            if (currTime - mLastBackTime >= 3 * DateUtils.SECOND_IN_MILLIS) {
                Toast.makeText(this, getResources().getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
                mLastBackTime = currTime;
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private TeachHomeFragment getHomeFragment() {
        TeachHomeFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstInstall", mIsFirstInstall);
        bundle.putBoolean("isNewVersion", mIsNewVersion);
        fragment = TeachHomeFragment.newInstance(this);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onHomeTabChanged(int index) {
        mHomeInnerTabIndex = index;
        setHomeTabView(mHomeInnerTabIndex);
    }

    @Override
    public void onHomeTabScrollChanged(boolean isToTop) {
        mIsHomeInnerTabToTop = isToTop;
        setHomeTabView(mHomeInnerTabIndex);
    }

    private void setHomeTabView(int homeTabIndex) {
        boolean isShow = mTabHost.getCurrentTab() == 0 && homeTabIndex == 0 && mIsHomeInnerTabToTop;
        if (isShow != mIsHomeTabShowRefresh) {
            View view = mTabHost.getTabAt(0);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_tab_icon);
            TextView textView = (TextView) view.findViewById(R.id.main_tab_text);
            if (isShow) {
                imageView.setBackgroundResource(R.drawable.teach_main_tab_refresh_icon);
                textView.setText(getResources().getString(R.string.teach_main_tab_refresh_text));
            } else {
                imageView.setBackgroundResource(R.drawable.main_tab_home_selector);
                textView.setText(getResources().getString(R.string.teach_main_tab_home_text));
            }
            mIsHomeTabShowRefresh = isShow;
        }
    }
    
    @Override
    public void onTabClicked(int index) {
    	if (index == 0 && mIsHomeTabShowRefresh) {
    		((TeachHomeFragment) mTabHost.getCurrentFragment()).refreshRecommendMsg();
            EventTracker.trackEvent("");
    	}
    }

    @Override
    public void onTabChanged(int index) {
        for (int i = 0; i < mTabHost.getTabCount(); i++) {
            mTabHost.getTabAt(i).setSelected(i == index);
        }
        setHomeTabView(mHomeInnerTabIndex);
    }

    private void checkUpgrade() {
        new UpgradeChecker(this, this).check();
    }

    @Override
    public void onUpgrade(UpgradeChecker.UpgradeInfo info) {
        if (!mIsDestroy) {
            if (info.forced || !UpgradeChecker.isVersionInstalled(this, info.versionCode)) {
                final Intent intent = new Intent(this, AppUpgradeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", info.url);
                intent.putExtra("title", info.title);
                intent.putExtra("desc", info.desc);
                intent.putExtra("", info.extra);
                intent.putExtra("isForced", info.forced);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsDestroy) {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                // ignore Exception
                            }
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onNoNewVersion() {

    }

    @Override
    public void onFailure() {

    }

}
