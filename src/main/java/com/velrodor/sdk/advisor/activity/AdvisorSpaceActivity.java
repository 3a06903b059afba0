package com.velrodor.sdk.advisor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.widget.UPStateTextView;
import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.base.ui.widget.UPViewPager;
import com.velrodor.sdk.advisor.view.AdvisorHeaderExpandLayout;
import com.velrodor.sdk.advisor.view.AdvisorSpaceTopView;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.util.List;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.im.StatusBarHelper;
import ui.TabPagerAdapter;

import app.device.ServiceHub;
import app.group.GroupApi;
import app.imageload.ImageRequestBuilder;
import app.live2.TabItem;
import app.live2.TgDetailInfo;
import app.live2.TgProfile;

import user.UserManager;

import app.toast.ToastUtil;

public class AdvisorSpaceActivity extends AdvisorBaseActivity implements View.OnClickListener {
    private String advisorId;
    private String tab;
    private String extraId;
    private AdvisorHeaderExpandLayout headerLayout;
    private AdvisorSpaceTopView topView;
    private UPTabLayout tabLayout;
    private UPViewPager viewPager;
    private View profileView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView countView;
    private AdvisorEmptyView emptyView;
    private View loadingView;
    private UPStateTextView followButton;
    private UPStateTextView shareButton;

    private boolean following = false;
    private TgDetailInfo advisor;

    private void toggleFollow() {
        if (UserManager.getUserInfo(this) == null) {
            ToastUtil.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        GroupApi.followTg(this, advisorId, following, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 response) {
                if (destroyed) {
                    return;
                }
                if (response.isSuccess()) {
                    if (following) {
                        ToastUtil.makeText(AdvisorSpaceActivity.this, "", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(AdvisorSpaceActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    following = !following;
                    updateFollowButton();
                } else {
                    ToastUtil.makeText(AdvisorSpaceActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void share() {
        if (UserManager.getUserInfo(this) == null) {
            ToastUtil.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (advisor == null) {
            return;
        }
        if (advisor.tgInfo == null) {
            return;
        }
        String url = advisor.tgInfo.customerServiceUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ServiceHub.openUrl(this, url);
    }

    private void loadAdvisor() {
        GroupApi.getTgDetailBatch(this, new String[]{advisorId}, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 response) {
                if (!resumed) {
                    return;
                }
                if (response.isSuccess()) {
                    advisor = null;
                    following = false;
                    List<TgDetailInfo> tgs = response.getTgDetails();
                    if (tgs != null && !tgs.isEmpty()) {
                        advisor = tgs.get(0);
                    }
                    if (advisor != null) {
                        showContent();
                        following = advisor.followStatus == 1;
                        bindAdvisor(advisor);
                        topView.setData(advisor);
                        viewPager.setAdapter(null);
                        loadTabs();
                    } else {
                        showEmpty();
                    }
                } else {
                    if (advisor == null) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void loadTabs() {
        GroupApi.getTgTab(this, advisorId, 1, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 response) {
                if (destroyed) {
                    return;
                }
                if (response.isSuccess()) {
                    List<TabItem> tabs = response.getTabs();
                    if (tabs != null && !tabs.isEmpty()) {
                        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                        String tb = TextUtils.isEmpty(tab) ? "2" : tab;

                        // The last tab whose sub type matches is selected
                        int index = 0;
                        for (int i = 0; i < tabs.size(); i++) {
                            TabItem g = tabs.get(i);
                            if (TextUtils.equals(tb, String.valueOf(g.subType))) {
                                index = i;
                            }
                        }
                        for (int i = 0; i < tabs.size(); i++) {
                            TabItem g = tabs.get(i);

                            String title = TextUtils.isEmpty(g.name) ? "" : g.name;
                            String url = g.url;

                            if (i == index && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(extraId)) {
                                url = Uri.parse(url).buildUpon().appendQueryParameter("extraid", extraId).toString();
                            }

                            pagerAdapter.addPage(title, ServiceHub.resolveResource(url, title, false, false));
                        }

                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        viewPager.setCurrentItem(index);
                    }
                }
            }
        });
    }

    private void showContent() {
        headerLayout.setVisibility(View.VISIBLE);

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        profileView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
    }

    private void showEmpty() {
        headerLayout.setVisibility(View.GONE);

        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        headerLayout.setVisibility(View.GONE);

        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState();
                loadAdvisor();
            }
        });
        loadingView.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        headerLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        profileView.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    private void updateFollowButton() {
        if (following) {
            followButton.setBackgroundResource(DrawableIds.advisor_btn_follow_selected_bg);
            followButton.setText("已关注");
        } else {
            followButton.setBackgroundResource(DrawableIds.advisor_btn_follow_normal_bg);
            followButton.setText("+ 关注");
        }
    }

    private void bindAdvisor(TgDetailInfo g) {
        TgProfile p = g.tgInfo;
        if (p != null && !TextUtils.isEmpty(p.avatar)) {
            ImageRequestBuilder.loadUrl(this, p.avatar).into(avatarView).placeholder(DrawableIds.advisor_bg_icon_default);
        } else {
            avatarView.setImageResource(DrawableIds.advisor_bg_icon_default);
        }
        String name = "";
        if (p != null) {
            if (!TextUtils.isEmpty(p.nickName)) {
                name = p.nickName;
            } else if (!TextUtils.isEmpty(p.tgUpName)) {
                name = p.tgUpName;
            }
        }
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
        countView.setText("" + g.fans);

        updateFollowButton();

        if (p != null) {
            String url = p.customerServiceUrl;
            if (!TextUtils.isEmpty(url)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
            advisor = null;
            following = false;
            if (resumed) {
                loadAdvisor();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.advisor_btn_back) {
            finish();
        } else if (v.getId() == ResourceIds.advisor_layout_profile) {
            if (headerLayout != null) headerLayout.collapse();
        } else if (v.getId() == ResourceIds.advisor_btn_follow) {
            toggleFollow();
        } else if (v.getId() == ResourceIds.advisor_btn_share) {
            share();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                advisorId = uri.getQueryParameter("advId");
                tab = uri.getQueryParameter("tab");
                extraId = uri.getQueryParameter("extraid");
            }
        }
        if (TextUtils.isEmpty(advisorId)) {
            ToastUtil.makeText(this, "老师ID不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(LayoutRes.advisor_space_layout);
        findViewById(ResourceIds.advisor_btn_back).setOnClickListener(this);


        headerLayout = (AdvisorHeaderExpandLayout) findViewById(ResourceIds.advisor_header_layout);
        emptyView = (AdvisorEmptyView) findViewById(ResourceIds.advisor_layout_empty);
        loadingView = findViewById(ResourceIds.advisor_layout_loading);

        headerLayout.setCallback(new AdvisorHeaderExpandLayout.ScrollCallback() {
            @Override
            public int getReservedHeight() {
                return 0;
            }

            @Override
            public void onScrolled(int scrollY, int maxY) {
                float alpha = Math.max(0, 1 - (maxY - scrollY) * 1f / maxY);
                profileView.setAlpha(alpha);
                topView.setVisibility(scrollY >= maxY / 2.0D ? View.INVISIBLE : View.VISIBLE);
            }
        });
        topView = (AdvisorSpaceTopView) headerLayout.findViewById(ResourceIds.advisor_top_view);
        tabLayout = (UPTabLayout) headerLayout.findViewById(ResourceIds.advisor_tab_layout);
        viewPager = (UPViewPager) headerLayout.findViewById(ResourceIds.advisor_tab_view_pager);
        viewPager.setOffscreenPageLimit(2);
        profileView = findViewById(ResourceIds.advisor_layout_profile);
        avatarView = profileView.findViewById(ResourceIds.advisor_img_avatar);
        nameView = profileView.findViewById(ResourceIds.advisor_txt_name);
        countView = profileView.findViewById(ResourceIds.advisor_txt_fans);
        profileView.setOnClickListener(this);
        followButton = (UPStateTextView) findViewById(ResourceIds.advisor_btn_follow);
        shareButton = (UPStateTextView) findViewById(ResourceIds.advisor_btn_share);
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);


        StatusBarHelper helper = new StatusBarHelper();
        helper.setupStatusBar(this, new View[]{topView.findViewById(ResourceIds.advisor_status_bar_holder), emptyView, findViewById(ResourceIds.advisor_space_activity_container)});
        helper.setStatusBarColor(0xFFFFFFFF, 0xFFFFFFFF);
        headerLayout.setImmersionState(helper);

        registerBroadcastActions("USER_LOGIN_STATE_CHANGE_ACTION");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (advisor == null) {
            loadAdvisor();
        }
    }
}
