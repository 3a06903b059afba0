/*
 * Shows an advisor's space page: it reads an advisor id, a tab id and an extra id from the
 * launching URI, fetches the space info, fills the header and the follow and link buttons, then
 * fetches the tab list and builds a pager with one page per tab. Loading runs as a chain:
 * handleIntent, loadData (network check and loading dialog), loadSpaceInfo, loadTabs, setupTabs,
 * then setupViewPager. Each network callback checks the destroyed flag before it touches any view.
 * The extra id is added only to the selected tab's URL and is removed again on the first page
 * selection. A local login-state broadcast keeps the current tab and reloads from loadSpaceInfo,
 * while onNewIntent clears the header, buttons and pager before it runs the chain again.
 */
package com.velrodor.advisor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.advisor.widget.AdvisorHeaderExpandLayout;
import com.velrodor.advisor.widget.AdvisorSpaceHeadLayout;
import com.velrodor.base.ui.widget.UPStateTextView;
import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.base.ui.widget.UPViewPager;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import advisorres.Drawables;

import advisoradapter.AdvisorSpacePagerAdapter;

import upcommon.UrlNavigator;

import advisorapi.DataCallback;
import advisorapi.DataResult;

import advisormodel.AdvisorTab;

import baseutil.UIUtil;

/**
 * 顾问空间Activity
 *
 */
public class AdvisorSpaceActivity extends com.velrodor.advisor.activity.AdvisorBaseActivity implements View.OnClickListener {

    private UPEmptyView emptyView;
    private AdvisorHeaderExpandLayout headerLayout;
    private AdvisorSpaceHeadLayout headLayout;
    private UPTabLayout tabLayout;
    private UPViewPager viewPager;
    private UPStateTextView followButton;
    private UPStateTextView linkButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;

    private View maskView;

    private UPLoadingDialog loadingDialog;

    /**
     * Last successful space-info response; the link click reads the advisor's link URL from it.
     */
    private advisormodel.AdvisorSpaceInfo spaceInfo;

    private AdvisorSpacePagerAdapter pagerAdapter;

    /**
     * Follow state shown on the button; it is sent with each follow request and flipped only when
     * that request succeeds.
     */
    private boolean followed;

    private String advId;
    /**
     * Tab id to select, kept as a string so it can be matched against the tab ids built in
     * setupTabs.
     */
    private String tab;
    /**
     * Non-empty only until the first onPageSelected after a tab setup consumes it.
     */
    private String extraId;
    /**
     * Selected tab's URL as it was before extraid was appended, kept so it can be restored.
     */
    private String extraUrl;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private int extraIndex;

    /**
     * Set in onDestroy; callbacks that arrive after it is set return without touching views.
     */
    private boolean destroyed;

    /**
     * A missing intent or URI loads nothing. A missing query parameter leaves its field null, so a
     * new intent also clears a tab or extra id left from the previous one.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        advId = uri.getQueryParameter("advId");
        tab = uri.getQueryParameter("tab");
        extraId = uri.getQueryParameter("extraid");
        loadData();
    }

    /**
     * Builds three lists that share the same positions. Ids become strings so they can be compared
     * with the tab parameter. For ids [1, 2, 5], tab "5" selects index 2, and tab "9" leaves index
     * 0.
     */
    private void setupTabs(List<AdvisorTab> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        List<String> titles = new ArrayList<>();
        List<String> tabIds = new ArrayList<>();
        List<String> tabUrls = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            AdvisorTab tab = tabs.get(i);
            titles.add(tab.title);
            tabIds.add(Integer.toString(tab.id));
            tabUrls.add(tab.url);
        }

        int index = 0;
        // The fallback is written back to the field, so later reloads also select tab id "2".
        if (TextUtils.isEmpty(this.tab)) {
            this.tab = "2";
        }
        if (tabIds.contains(this.tab)) {
            index = tabIds.indexOf(this.tab);
        }
        // Only the selected tab's URL gets extraid, and its plain URL and position are saved so
        // onPageSelected can put it back.
        if (!TextUtils.isEmpty(extraId)) {
            extraUrl = tabUrls.get(index);
            extraIndex = index;
            tabUrls.set(index, Uri.parse(extraUrl).buildUpon().appendQueryParameter("extraid", extraId).toString());
        }
        setupViewPager(titles, tabIds, tabUrls, index);
        // Runs after the adapter is set, so the tab strip takes its titles from the new adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Each call makes a new adapter. The listener is detached before setAdapter and setCurrentItem
     * so the initial selection does not reach onPageSelected and clear extraId before the page
     * loads with it.
     */
    private void setupViewPager(List<String> titles, List<String> tabIds, List<String> tabUrls, int selectedIndex) {
        pagerAdapter = new AdvisorSpacePagerAdapter(getSupportFragmentManager(), titles, tabIds, tabUrls);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedIndex);
        // Created once and added after the item is selected. Later setups reuse it instead of
        // stacking listeners, and because it reads the pagerAdapter field it always acts on the
        // newest adapter.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Hides the soft keyboard as soon as a swipe between pages starts.
                    UIUtil.hideSoftInput(AdvisorSpaceActivity.this, getCurrentFocus());
                }

                @Override
                public void onPageSelected(int position) {
                    // On the first selection after setup, the saved tab's plain URL is handed back
                    // to the adapter and extraId is cleared, so extraid applies to one load only.
                    if (!TextUtils.isEmpty(extraId)) {
                        pagerAdapter.updateUrl(extraIndex, extraUrl);
                        extraId = null;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Needs a non-empty advId. Tabs are requested only after a successful info response, so a
     * failed load leaves the pager as it was and shows the empty view.
     */
    private void loadSpaceInfo() {
        if (TextUtils.isEmpty(advId)) {
            return;
        }
        advisorapi.DataApi.requestSpaceInfo(this, advId, new DataCallback<advisormodel.AdvisorSpaceInfo>() {
            @Override
            public void onResponse(DataResult<advisormodel.AdvisorSpaceInfo> result) {
                if (destroyed) return;
                // The dialog is dismissed only if showing, because reloads from onLocalReceive
                // never show it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null && result.isSuccess() && result.getData() != null) {
                    setEmptyState(false);
                    spaceInfo = result.getData();

                    followButton.setVisibility(View.VISIBLE);
                    // With no advisor object, the avatar, name and link button keep their previous
                    // state; the header, follow state and count are still applied.
                    if (spaceInfo.advisor != null) {
                        if (TextUtils.isEmpty(spaceInfo.advisor.avatarUrl)) {
                            avatarView.setImageResource(Drawables.advisorDefaultAvatar);
                        } else {
                            imageloader.ImageLoader.load(AdvisorSpaceActivity.this, spaceInfo.advisor.avatarUrl)
                                    .into(avatarView)
                                    .fallback(Drawables.advisorDefaultAvatar);
                        }
                        // The nickname is preferred, and the plain name is used when the nickname
                        // is empty.
                        nameView.setText(TextUtils.isEmpty(spaceInfo.advisor.nickName) ? spaceInfo.advisor.name : spaceInfo.advisor.nickName);
                        if (!TextUtils.isEmpty(spaceInfo.advisor.linkUrl)) {
                            linkButton.setVisibility(View.VISIBLE);
                        } else {
                            linkButton.setVisibility(View.GONE);
                        }
                    }
                    headLayout.setData(spaceInfo);
                    // Only followState 1 counts as followed; any other value shows the follow
                    // button.
                    followed = spaceInfo.followState == 1;
                    updateFollowButton();

                    String desc = getString(advisorres.StringIds.advisorSpaceDesc, Long.toString(spaceInfo.count));
                    descView.setText(desc);
                    loadTabs();
                } else {
                    toast.ToastHelper.makeTextRes(AdvisorSpaceActivity.this, advisorres.StringIds.advisorLoadFailed, Toast.LENGTH_SHORT).show();
                    setEmptyState(true);
                }
            }
        });
    }

    /**
     * Failed responses and empty lists are ignored, so the pager keeps whatever it showed before.
     */
    private void loadTabs() {
        if (TextUtils.isEmpty(advId)) {
            return;
        }
        advisorapi.DataApi.requestTabs(this, advId, 1, new DataCallback<List<AdvisorTab>>() {
            @Override
            public void onResponse(DataResult<List<AdvisorTab>> result) {
                if (destroyed) return;
                if (result != null && result.isSuccess() && result.getData() != null) {
                    List<AdvisorTab> tabs = result.getData();
                    if (!tabs.isEmpty()) {
                        setupTabs(tabs);
                    }
                }
            }
        });
    }

    /**
     * With no network, it shows the empty view and a toast and sends no request. The dialog is
     * created once and reused. Cancelling it finishes the activity, so pressing back during
     * loading closes the page.
     */
    private void loadData() {
        if (!com.velrodor.base.utils.NetworkUtil.isNetworkAvailable(this)) {
            setEmptyState(true);
            toast.ToastHelper.makeTextRes(this, advisorres.StringIds.advisorLoadFailed, Toast.LENGTH_SHORT).show();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new UPLoadingDialog(AdvisorSpaceActivity.this);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            loadingDialog.show();

            loadSpaceInfo();
        }
    }

    /**
     * When the header is shown, the mask starts fully transparent and headerCallback raises its
     * alpha as the header collapses.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            headerLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);
            maskView.setAlpha(1);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
            maskView.setAlpha(0);
        }
    }

    private void updateFollowButton() {
        if (followed) {
            followButton.setBackgroundResource(Drawables.advisorFollowedBg);
            followButton.setText(advisorres.StringIds.advisorFollowed);
        } else {
            followButton.setBackgroundResource(Drawables.advisorFollowBg);
            followButton.setText(advisorres.StringIds.advisorFollow);
        }
    }

    /**
     * Must run before handleIntent, because the loading callbacks write to these views. An
     * offscreen limit of 2 keeps up to two pages on each side of the current one alive.
     */
    private void initView() {
        findViewById(advisorres.ViewIds.spaceBack).setOnClickListener(this);
        followButton = (UPStateTextView) findViewById(advisorres.ViewIds.spaceFollow);
        followButton.setOnClickListener(this);
        linkButton = (UPStateTextView) findViewById(advisorres.ViewIds.spaceLink);
        linkButton.setOnClickListener(this);
        maskView = findViewById(advisorres.ViewIds.spaceMask);
        maskView.setOnClickListener(this);
        avatarView = (ImageView) findViewById(advisorres.ViewIds.spaceAvatar);
        nameView = (TextView) findViewById(advisorres.ViewIds.spaceName);
        descView = (TextView) findViewById(advisorres.ViewIds.spaceDesc);

        emptyView = (UPEmptyView) findViewById(advisorres.ViewIds.spaceEmpty);
        emptyView.setButtonClickListener(this);

        headerLayout = (AdvisorHeaderExpandLayout) findViewById(advisorres.ViewIds.spaceHeaderLayout);
        headerLayout.setCallback(headerCallback);

        headLayout = (AdvisorSpaceHeadLayout) findViewById(advisorres.ViewIds.spaceHead);
        tabLayout = (UPTabLayout) findViewById(advisorres.ViewIds.spaceTabs);
        viewPager = (UPViewPager) findViewById(advisorres.ViewIds.spacePager);
        viewPager.setOffscreenPageLimit(2);

        advisorres.ImmersionState immersionState = new advisorres.ImmersionState();
        immersionState.attach(this, new View[]{headLayout.findViewById(advisorres.ViewIds.spaceHeadImmersionView), emptyView, findViewById(advisorres.ViewIds.spaceImmersionView)});
        immersionState.setColors(-1, -1);
        headerLayout.setImmersionState(immersionState);
    }

    private AdvisorHeaderExpandLayout.ScrollCallback headerCallback = new AdvisorHeaderExpandLayout.ScrollCallback() {

        @Override
        public int getHeaderOffset() {
            return 0;
        }

        @Override
        public void onScrolled(int scrollY, int maxOffset) {
            // This works out to scrollY / maxOffset, floored at 0. With maxOffset 200, scrollY 50
            // gives 1 - 150/200 = 0.25, and scrollY 200 gives 1.
            float alpha = Math.max(0f, 1 - 1f * (maxOffset - scrollY) / maxOffset);
            maskView.setAlpha(alpha);
            // The head view is hidden from half of the offset on; with maxOffset 200 it disappears
            // at scrollY 100.
            headLayout.setVisibility(scrollY >= maxOffset / 2. ? View.INVISIBLE : View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == advisorres.ViewIds.spaceBack) {
            onBackPressed();
        } else if (v.getId() == advisorres.ViewIds.spaceFollow) {
            // Following requires login; checkLogin returning false stops the click here.
            if (!UIUtil.checkLogin(this)) {
                return;
            }
            // The current state goes with the request. The toast is chosen from the state before
            // toggling, so an unfollow request shows the unfollow message.
            advisorapi.DataApi.requestFollow(this, advId, followed, new DataCallback<Void>() {
                @Override
                public void onResponse(DataResult<Void> result) {
                    if (destroyed) return;
                    if (result.isSuccess()) {
                        if (followed) {
                            toast.ToastHelper.makeTextRes(context, upcommon.CommonStringIds.unfollowSuccess, Toast.LENGTH_SHORT).show();
                        } else {
                            toast.ToastHelper.makeTextRes(context, upcommon.CommonStringIds.followSuccess, Toast.LENGTH_SHORT).show();
                        }
                        followed = !followed;
                        updateFollowButton();
                    } else {
                        toast.ToastHelper.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (v.getId() == advisorres.ViewIds.spaceEmpty) {
            // Tapping the empty view retries the whole load, including the network check.
            loadData();
        } else if (v.getId() == advisorres.ViewIds.spaceMask) {
            if (headerLayout != null) {
                // Tapping the mask expands the header by scrolling it back to the top.
                headerLayout.scrollToTop();
            }
        } else if (v.getId() == advisorres.ViewIds.spaceLink) {
            if (!UIUtil.checkLogin(this)) {
                return;
            }
            if (spaceInfo != null && spaceInfo.advisor != null && !TextUtils.isEmpty(spaceInfo.advisor.linkUrl)) {
                UrlNavigator.navigate(context, spaceInfo.advisor.linkUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(advisorres.LayoutIds.advisorSpaceActivity);

        initView();

        // Views exist by now, so the load started here can fill them.
        handleIntent(getIntent());

        registerLocalReceiver("USER_LOGIN_STATE_CHANGE_ACTION");
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.StatsApi.trackPage("tgzy");
    }

    /**
     * Intents without data are ignored and the current page stays. Otherwise the follow state,
     * buttons, head and pager are cleared so the previous advisor's content is not shown while the
     * new one loads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null || intent.getData() == null) {
            return;
        }

        followed = false;
        followButton.setVisibility(View.GONE);
        linkButton.setVisibility(View.GONE);

        headerLayout.scrollToTop();
        headLayout.setData(null);
        viewPager.setAdapter(null);

        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterLocalReceiver();
        // Set before the dialog is dismissed, so any response that arrives afterwards returns
        // early.
        destroyed = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Saves the current page's tab id so that setupTabs reselects the same tab after reload. The
     * reload starts at loadSpaceInfo, skipping the network check and dialog, and rebuilds the tabs
     * through loadTabs.
     */
    @Override
    protected void onLocalReceive(Context context, Intent intent) {
        if (pagerAdapter != null) {
            tab = pagerAdapter.getTabId(viewPager.getCurrentItem());
        }
        if (headerLayout != null) {
            headerLayout.scrollToTop();
        }
        loadSpaceInfo();
    }
}
