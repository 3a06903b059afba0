/*
 * Login screen with two tabs, each a cached BaseUserFragment swapped into one container by
 * RadioGroup selection, plus QQ and WeChat OAuth buttons shown only when those apps are installed.
 * onInit reads the intent extras first, so the initial tab and the policy flag are known before
 * check() triggers onCheckedChanged and builds the first fragment. The OAuth buttons require the
 * current tab's fragment to report the policy as agreed before starting LoginHelper. LoginHelper
 * gets results through onActivityResult and finishes through onLoginSuccess.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callback.SessionState;
import app.common.AppUtils;
import app.configdb.ConfigStore;
import app.login.BaseUserFragment;
import app.login.LoginAccountFragment;
import app.login.LoginFragment;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.LoginHelper;
import app.resources.StringResIds;
import share.ShareManager;
import app.toast.ToastUtil;
import ui.widget.SelectedBarDrawable;

import java.util.HashSet;

public class UserLoginActivity extends UserBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LoginHelper.LoginCallback, SessionState {
    /**
     * Keyed by tab id; getFragment creates each tab's fragment once and then reuses it.
     */
    private SparseArray<BaseUserFragment> fragmentCache = new SparseArray<>(2);
    private LoginHelper loginHelper;
    /**
     * Tags already added to the container, so a fragment is never added twice under the same tag.
     */
    private final HashSet<String> addedTags = new HashSet<>();
    private RadioGroup loginTypeGroup;
    private int initialTabId = Ids.login_tab_default;
    /**
     * Set by onCheckedChanged; onClick looks up the visible fragment by this id.
     */
    private int currentTabId;
    private boolean showPolicy = false;

    private void addFragmentOnce(FragmentTransaction transaction, BaseUserFragment fragment, String tag) {
        if (!this.addedTags.contains(tag)) {
            transaction.add(Ids.login_fragment_container, fragment, tag);
            this.addedTags.add(tag);
        }
    }

    /**
     * Any id other than the two tabs yields null, and that null is cached as well.
     */
    private BaseUserFragment getFragment(int tabId) {
        BaseUserFragment fragment = this.fragmentCache.get(tabId);
        if (fragment == null) {
            if (tabId == Ids.login_tab_default) {
                fragment = LoginFragment.newInstance(this.showPolicy);
            } else if (tabId == Ids.login_tab_account) {
                fragment = LoginAccountFragment.newInstance(this.showPolicy);
            }
            this.fragmentCache.put(tabId, fragment);
        }
        return fragment;
    }

    // places the last-used login hint above the matching login button
    private void updateLoginTypeLayout() {
        ConstraintLayout mLayout = findViewById(Ids.login_root_layout);
        View loginTypeView = findViewById(Ids.login_last_type_tip);
        // loginType holds the last login method; the empty default, like any unknown value, hides
        // the hint.
        String loginType = ConfigStore.getConfig(this, "loginType", "");
        if ("qq".equals(loginType)) {
            ConstraintSet mSet = new ConstraintSet();
            mSet.clone(mLayout);
            // ConstraintSet sides: 4 (BOTTOM) to 3 (TOP) puts the hint just above the button, and
            // 1 (LEFT) and 2 (RIGHT) tied to both edges center it over the button.
            mSet.connect(loginTypeView.getId(), 4, Ids.login_qq, 3);
            mSet.connect(loginTypeView.getId(), 1, Ids.login_qq, 1);
            mSet.connect(loginTypeView.getId(), 2, Ids.login_qq, 2);
            mSet.applyTo(mLayout);
            loginTypeView.setVisibility(View.VISIBLE);
        } else if ("wx".equals(loginType)) {
            ConstraintSet mSet = new ConstraintSet();
            mSet.clone(mLayout);
            mSet.connect(loginTypeView.getId(), 4, Ids.login_wechat, 3);
            mSet.connect(loginTypeView.getId(), 1, Ids.login_wechat, 1);
            mSet.connect(loginTypeView.getId(), 2, Ids.login_wechat, 2);
            mSet.applyTo(mLayout);
            loginTypeView.setVisibility(View.VISIBLE);
        } else {
            loginTypeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.user_login_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // This must run before check() below, because check fires onCheckedChanged, which creates
        // the fragment with showPolicy.
        readIntentExtras();
        View tab_login = findViewById(Ids.login_tab_default);
        View tab_login_2 = findViewById(Ids.login_tab_account);
        tab_login.setBackground(new SelectedBarDrawable(this));
        tab_login_2.setBackground(new SelectedBarDrawable(this));
        this.loginTypeGroup = (RadioGroup) findViewById(Ids.login_type_group);
        this.loginTypeGroup.setOnCheckedChangeListener(this);
        // check() triggers onCheckedChanged, which sets currentTabId and attaches the first
        // fragment.
        this.loginTypeGroup.check(this.initialTabId);
        findViewById(Ids.login_qq).setOnClickListener(this);
        findViewById(Ids.login_wechat).setOnClickListener(this);
        updatePolicyViews();
        updateLoginTypeLayout();
        // LoginHelper is attached last and detached in onDestroy, and onActivityResult forwards
        // results to it.
        this.loginHelper = new LoginHelper(this);
        this.loginHelper.attach(this);
        AppUtils.enableSecureWindow(this);
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment back-stack entry if there is one; otherwise the screen closes.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    /**
     * A null target just closes the screen without starting anything.
     */
    @Override
    public void onLoginSuccess(Intent target) {
        if (target != null) {
            startActivity(target);
        }
        finish();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return destroyed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Detaches every other cached fragment, then reattaches a detached fragment or adds a new
        // one; a fragment that is already attached is left alone. For example, the first switch
        // from the default tab to the account tab detaches the default fragment and adds the
        // account fragment under the tag fragment:<id>.
        this.currentTabId = checkedId;
        clearMessages();
        String tag = "fragment:" + checkedId;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BaseUserFragment fragment = getFragment(checkedId);
        for (int i = 0; i < this.fragmentCache.size(); i++) {
            BaseUserFragment item = this.fragmentCache.valueAt(i);
            if (!(item == null || item == fragment)) {
                transaction.detach(item);
            }
        }
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            addFragmentOnce(transaction, fragment, tag);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        BaseUserFragment fragment = this.fragmentCache.get(this.currentTabId);
        // Both OAuth buttons are blocked with a toast until the visible tab's fragment reports
        // agreement; a missing fragment counts as not agreed.
        if (fragment == null || !fragment.isAgreed()) {
            ToastUtil.makeText(this, StringResIds.login_agree_policy_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        if (id == Ids.login_qq) {
            // startOauth gets 0 for the QQ button and 1 for the WeChat button.
            this.loginHelper.startOauth(0);
        } else if (id == Ids.login_wechat) {
            this.loginHelper.startOauth(1);
        }
    }

    @Override
    protected void onDestroy() {
        this.loginHelper.detach();
        super.onDestroy();
    }

    /**
     * With no intent, initialTabId keeps its default tab and showPolicy stays false. Any type
     * other than account selects the default tab.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            this.showPolicy = intent.getBooleanExtra("policy", false);
            if ("account".equals(type)) {
                this.initialTabId = Ids.login_tab_account;
            } else {
                this.initialTabId = Ids.login_tab_default;
            }
        }
    }

    /**
     * Hides the WeChat and QQ buttons when ShareManager reports the app as not installed; no
     * policy views are changed here.
     */
    private void updatePolicyViews() {
        View wxLogin = findViewById(Ids.login_wechat);
        View qqLogin = findViewById(Ids.login_qq);
        boolean supportWeChatLogin = ShareManager.isWechatInstalled(this);
        boolean supportQQLogin = ShareManager.isQqInstalled(this);
        wxLogin.setVisibility(supportWeChatLogin ? View.VISIBLE : View.GONE);
        qqLogin.setVisibility(supportQQLogin ? View.VISIBLE : View.GONE);
    }
}
