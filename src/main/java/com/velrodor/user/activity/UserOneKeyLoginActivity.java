/*
 * Login entry screen offering four routes: one-key login with a token from OneKeyLoginManager,
 * third-party OAuth through LoginHelper, and hand-offs to UserLoginActivity in phone or account
 * mode. onCreate sends every button to onClick, marks the last used login type, builds the policy
 * links, and attaches LoginHelper; onActivityResult feeds LoginHelper and onDestroy detaches it.
 * The agreement checkbox gates the OAuth buttons, is passed to OneKeyLoginManager, and travels on
 * as the "policy" extra. Async callbacks check the inherited destroyed flag before touching the
 * UI. A successful one-key login saves loginType "onekey", which bindLoginButtons reads on the
 * next visit.
 */
package com.velrodor.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.LinkSpan;

import app.ad.AdPrefs;
import app.configdb.ConfigStore;
import config.Logger;
import app.mapping.ErrorMessages;
import account.UserInfo;
import app.login2.OneKeyLoginManager;
import app.resources.ColorResIds;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.LoginHelper;
import app.resources.StringResIds;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.common.AppUtils;

public class UserOneKeyLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and attached in onCreate, then detached and set to null in onDestroy.
     * onActivityResult checks for null, so results that arrive after destruction are dropped.
     */
    private LoginHelper thirdPartyLogin = null;

    /**
     * Holds the user's consent. It is read by oneKeyLogin, by both OAuth branches and by the two
     * navigation helpers, and it is toggled by tapping the policy text.
     */
    private CheckBox agreeCheckBox;
    private TextView policyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.up_user_activity_onekey_login);

        // Each of these clicks reaches onClick, which picks the action by view id.
        findViewById(Ids.up_user_login_close_btn).setOnClickListener(this);
        findViewById(Ids.up_user_onekey_login_wx).setOnClickListener(this);
        findViewById(Ids.up_user_onekey_login_onekey).setOnClickListener(this);
        findViewById(Ids.up_user_onekey_login_phone).setOnClickListener(this);
        findViewById(Ids.up_user_onekey_login_qq).setOnClickListener(this);
        findViewById(Ids.up_user_onekey_login_account).setOnClickListener(this);

        bindLoginButtons();

        agreeCheckBox = findViewById(Ids.up_user_onekey_login_agree_checkbox);
        policyText = findViewById(Ids.up_user_onekey_login_policy);
        // This view gets a whole-view click listener that toggles the checkbox, and
        // setupPolicyText later adds link spans to its text.
        policyText.setOnClickListener(this);

        setupPolicyText();

        // A failure or a cancel leaves the screen open for another try. A success starts the
        // intent when one is given and then always closes this screen.
        thirdPartyLogin = new LoginHelper(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailed() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoginSuccess(Intent loginIntent) {
                if (loginIntent != null) {
                    startActivity(loginIntent);
                }
                finish();
            }
        });
        // Attached only after the callback above exists, so LoginHelper has its callback before
        // any OAuth can start.
        thirdPartyLogin.attach(this);
        AppUtils.enableSecureWindow(this);
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset make detach run at most once.
        if (thirdPartyLogin != null) {
            thirdPartyLogin.detach();
            thirdPartyLogin = null;
        }
        super.onDestroy();
    }

    /**
     * Passes the checkbox state to OneKeyLoginManager, which decides what to do without consent. A
     * token from a successful attempt goes straight to simLogin.
     */
    private void oneKeyLogin() {
        OneKeyLoginManager.login(this, agreeCheckBox.isChecked(), new OneKeyLoginManager.LoginCallback() {

            @Override
            public void onSuccess(String loginToken) {
                // The reply can arrive after the screen is gone, and starting a request or showing
                // dialogs then is skipped.
                if (destroyed) {
                    return;
                }
                simLogin(loginToken);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (destroyed) {
                    return;
                }
                // Error code 1 is ignored; any other failure falls back to phone login
                if (errorCode != 1) {
                    // The message from the failure is preferred; when it is empty or null, a
                    // generic failure string is shown instead.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.makeText(UserOneKeyLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeTextRes(UserOneKeyLoginActivity.this, StringResIds.up_user_onekey_login_failed, Toast.LENGTH_SHORT).show();
                    }
                    // Opening phone login and then finishing replaces this screen, so back does
                    // not return to it.
                    goToPhoneLogin();
                    finish();
                }
            }
        });
    }

    /**
     * Shows a loading dialog and exchanges the one-key token through UserManager.simLogin, passing
     * an empty string as the second argument. The dialog is dismissed when the reply arrives,
     * unless the screen was destroyed first. Only a success closes the screen; a failure shows a
     * mapped toast and leaves the screen open for a retry.
     */
    private void simLogin(String loginToken) {
        showLoadingDialog();
        Logger.d("UPOneKeyLogin", "--simLogin start=");
        UserManager.simLogin(this, loginToken, "", new ResultCallback<UserInfo>() {
            @Override
            public void onResult(ApiResponse<UserInfo> result) {
                if (destroyed) {
                    return;
                }
                Logger.d("UPOneKeyLogin", "--simLogin-- result=" + result.isSuccess());
                dismissLoadingDialog();
                Context context = UserOneKeyLoginActivity.this;
                if (result.isSuccess()) {
                    // Saved so that the next bindLoginButtons pins the last-login tag above the
                    // one-key button.
                    ConfigStore.putConfig(UserOneKeyLoginActivity.this, "loginType", "onekey");
                    UserInfo userInfo = result.getData();
                    // The reply data can be null; the new-user flag in AdPrefs is updated only
                    // when user info is present.
                    if (userInfo != null) {
                        AdPrefs.setNewUser(UserOneKeyLoginActivity.this, userInfo.newUser);
                    }
                    ToastUtil.makeTextRes(context, StringResIds.up_user_login_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ToastUtil.makeText(context, ErrorMessages.getDataError(context, result.getErrorCode()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded while LoginHelper is attached; nothing is filtered by request
        // code here.
        if (thirdPartyLogin != null) {
            thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.up_user_login_close_btn) {
            finish();
        } else if (id == Ids.up_user_onekey_login_onekey) {
            oneKeyLogin();
        } else if (id == Ids.up_user_onekey_login_phone) {
            goToPhoneLogin();
            finish();
        } else if (id == Ids.up_user_onekey_login_account) {
            // The page-view event is recorded before the account login screen opens and this one
            // closes.
            TeachStatManager.trackPageView("yjdl004");
            goToAccountLogin();
            finish();
        } else if (id == Ids.up_user_onekey_login_policy) {
            // Flips the consent state when the policy text is tapped, so the user can agree
            // without hitting the small checkbox.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        } else if (id == Ids.up_user_onekey_login_wx) {
            // OAuth starts only after consent; without it, a fixed toast message is shown and no
            // page-view event is recorded.
            if (agreeCheckBox.isChecked()) {
                thirdPartyLogin.startOauth(1);
                TeachStatManager.trackPageView("yjdl002");
            } else {
                ToastUtil.makeText(this, "\u8bf7\u540c\u610f\u670d\u52a1\u6761\u6b3e", Toast.LENGTH_SHORT).show();
            }
        } else if (id == Ids.up_user_onekey_login_qq) {
            if (agreeCheckBox.isChecked()) {
                thirdPartyLogin.startOauth(0);
                TeachStatManager.trackPageView("yjdl003");
            } else {
                ToastUtil.makeText(this, "\u8bf7\u540c\u610f\u670d\u52a1\u6761\u6b3e", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The checkbox state goes into the "policy" extra. Every caller finishes this screen right
     * after this call.
     */
    private void goToAccountLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("type", "account");
        intent.putExtra("policy", agreeCheckBox.isChecked());
        startActivity(intent);
    }

    /**
     * Same as goToAccountLogin, but with type "phone". It is used both by the phone button and as
     * the fallback after a one-key failure.
     */
    private void goToPhoneLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("type", "phone");
        intent.putExtra("policy", agreeCheckBox.isChecked());
        startActivity(intent);
    }

    // Places the last-login tag above the button of the last used login type
    private void bindLoginButtons() {
        // The tag and all login buttons must be children of this ConstraintLayout for the
        // connections below to apply.
        ConstraintLayout container = findViewById(Ids.up_user_onekey_login_btns_layout);
        View lastLoginTag = findViewById(Ids.up_user_onekey_login_last_tag);
        // The empty default means no saved type, which falls to the last branch and hides the tag.
        String lastLoginType = ConfigStore.getConfig(this, "loginType", "");
        if ("qq".equals(lastLoginType)) {
            // Each branch does the same thing with a different button. It clones the container's
            // current constraints, joins the tag's bottom to the button's top, joins the tag's
            // left and right edges to the button's, and applies the set. For loginType "qq" this
            // places the tag right above the qq button and centers it on that button.
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning first keeps every other view's constraints, so applyTo changes only the
            // tag's placement.
            constraintSet.clone(container);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.BOTTOM, Ids.up_user_onekey_login_qq, ConstraintSet.TOP);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.LEFT, Ids.up_user_onekey_login_qq, ConstraintSet.LEFT);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.RIGHT, Ids.up_user_onekey_login_qq, ConstraintSet.RIGHT);
            constraintSet.applyTo(container);
            lastLoginTag.setVisibility(View.VISIBLE);
        } else if ("wx".equals(lastLoginType)) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.BOTTOM, Ids.up_user_onekey_login_wx, ConstraintSet.TOP);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.LEFT, Ids.up_user_onekey_login_wx, ConstraintSet.LEFT);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.RIGHT, Ids.up_user_onekey_login_wx, ConstraintSet.RIGHT);
            constraintSet.applyTo(container);
            lastLoginTag.setVisibility(View.VISIBLE);
        } else if ("account".equals(lastLoginType)) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.BOTTOM, Ids.up_user_onekey_login_account, ConstraintSet.TOP);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.LEFT, Ids.up_user_onekey_login_account, ConstraintSet.LEFT);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.RIGHT, Ids.up_user_onekey_login_account, ConstraintSet.RIGHT);
            constraintSet.applyTo(container);
            lastLoginTag.setVisibility(View.VISIBLE);
        } else if ("phone".equals(lastLoginType)) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.BOTTOM, Ids.up_user_onekey_login_phone, ConstraintSet.TOP);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.LEFT, Ids.up_user_onekey_login_phone, ConstraintSet.LEFT);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.RIGHT, Ids.up_user_onekey_login_phone, ConstraintSet.RIGHT);
            constraintSet.applyTo(container);
            lastLoginTag.setVisibility(View.VISIBLE);
        } else if ("onekey".equals(lastLoginType)) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.BOTTOM, Ids.up_user_onekey_login_onekey, ConstraintSet.TOP);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.LEFT, Ids.up_user_onekey_login_onekey, ConstraintSet.LEFT);
            constraintSet.connect(lastLoginTag.getId(), ConstraintSet.RIGHT, Ids.up_user_onekey_login_onekey, ConstraintSet.RIGHT);
            constraintSet.applyTo(container);
            lastLoginTag.setVisibility(View.VISIBLE);
        } else {
            // GONE also drops the tag from layout, so it takes no space when no type (or an
            // unknown type) is saved.
            lastLoginTag.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the consent line as prefix + agreement link + joining text + privacy link. The plain
     * parts come from string resources and both links share one color resource.
     */
    private void setupPolicyText() {
        Resources resources = getResources();
        String protocolText = resources.getString(StringResIds.up_user_policy_prefix);
        String andText = resources.getString(StringResIds.up_user_policy_and);
        int linkColor = resources.getColor(ColorResIds.up_user_link_color);
        String agreementText = resources.getString(StringResIds.up_user_service_agreement);
        String policyText = resources.getString(StringResIds.up_user_privacy_policy);
        SpannableString agreementSpan = new SpannableString(agreementText);
        SpannableString policySpan = new SpannableString(policyText);
        // The first link opens a web page and the second opens an in-app URI. Neither span is
        // given its third flag.
        LinkSpan linkSpan1 = new LinkSpan("https://cdn.example/acm/202003/gptyhfwxy/index.html", linkColor, false);
        LinkSpan linkSpan2 = new LinkSpan("velrodor://private/policy", linkColor, false);
        // Each span covers its phrase from index 0 to its length, so the whole phrase is
        // clickable. INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span.
        agreementSpan.setSpan(linkSpan1, 0, agreementText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        policySpan.setSpan(linkSpan2, 0, policyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content, and the appends then add the parts in display
        // order.
        this.policyText.setText(protocolText);
        this.policyText.append(agreementSpan);
        this.policyText.append(andText);
        this.policyText.append(policySpan);
        // Without LinkMovementMethod the TextView would not send taps to the link spans.
        this.policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
