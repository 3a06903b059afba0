/*
 * Login screen for an account and a password. initViews wires the inputs, restores the last
 * account saved for the current DeviceInfo.isLiveMode value and sets the encryption toggle from
 * ConfigStore. Every text change in either field re-checks whether the login button is enabled.
 * doLogin requires the agreement checkbox and then calls UserManager.login. On success it records
 * the login type, saves the account under the same mode key, sets the new-user flag and closes the
 * activity.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.common.widget.LinkSpan;
import com.velrodor.user.activity.UserFindPasswordActivity;
import com.velrodor.user.view.UserLoginEditTest;
import com.velrodor.user.view.UserPasswordView;

import app.ad.AdPrefs;
import app.configdb.ConfigStore;
import app.ui3.SecretConfig;
import app.taf.DeviceInfo;
import res.Colors;
import app.resources.Dimens;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import app.common.SecureStorage;
import app.toast.ToastUtil;
import account.UserInfo;
import account.UserInfo2;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.mapping.ErrorMessages;

public class LoginAccountFragment extends BaseUserFragment implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private TextView loginButton;
    private UserLoginEditTest accountInput;
    private UserPasswordView passwordView;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    /**
     * Initial checkbox state from newInstance. It is applied once in initViews; after that the
     * checkbox itself is what doLogin and isAgreed read.
     */
    private boolean agreeChecked = false;

    /**
     * Builds the prefix, agreement link, separator and privacy link into one text, with each link
     * span covering its whole string. LinkMovementMethod is needed for the spans to receive taps.
     */
    private void setupAgreementText(Resources res) {
        String preStr = res.getString(StringResIds.agreementPrefix);
        String midStr = res.getString(StringResIds.agreementSeparator);

        int color = res.getColor(Colors.link);

        String agreementBookText = res.getString(StringResIds.userAgreement);
        String agreementBookLink = "https://cdn.app.example/acm/202003/gptyhfwxy/index.html";
        SpannableString agreementBook = new SpannableString(agreementBookText);
        LinkSpan agreementSpan = new LinkSpan(agreementBookLink, color, false);
        agreementBook.setSpan(agreementSpan, 0, agreementBookText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String privacyBookText = res.getString(StringResIds.privacyPolicy);
        String privacyBookLink = "velrodor://private/policy";
        SpannableString privacyPolicy = new SpannableString(privacyBookText);

        LinkSpan privacySpan = new LinkSpan(privacyBookLink, color, false);
        privacyPolicy.setSpan(privacySpan, 0, privacyBookText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces earlier content, so calling this again rebuilds the text instead of
        // duplicating it.
        agreementText.setText(preStr);
        agreementText.append(agreementBook);
        agreementText.append(midStr);
        agreementText.append(privacyPolicy);

        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initViews(View contentView) {
        Context context = getContext();
        Resources res = getResources();

        int padding = res.getDimensionPixelSize(Dimens.inputPadding);
        accountInput = contentView.findViewById(Ids.accountInput);
        accountInput.setHint(StringResIds.accountHint);

        // When SecretConfig.liveMode is set, the account field uses the password variation so its
        // text is masked; otherwise it is plain person-name text.
        if(SecretConfig.liveMode) {
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        accountInput.setTextWatcher(this);

        accountInput.setPadding(padding);

        passwordView = contentView.findViewById(Ids.passwordView);
        passwordView.setHint(StringResIds.passwordHint);

        passwordView.setTextWatcher(this);
        passwordView.setPadding(padding);


        loginButton = contentView.findViewById(Ids.loginButton);
        loginButton.setOnClickListener(this);

        //account
        boolean liveMode = DeviceInfo.isLiveMode(context);
        // The key suffix follows DeviceInfo.isLiveMode, "1" when true and "2" when false, so each
        // mode keeps its own remembered account; doLogin writes with the same rule.
        String accountKey = "login_account_" + (liveMode ? "1" : "2");

        // The third argument is a second key, loginAccount_ plus the same suffix, passed as the
        // fallback.
        String accountStr = SecureStorage.getSecureStringOrFallback(context, accountKey, "loginAccount_" + (liveMode ? "1" : "2"));
        // An empty or missing account leaves the field showing its hint.
        if(!TextUtils.isEmpty(accountStr)) {
            accountInput.setText(accountStr);
        }

        //account encryption
        String accountEncryp = ConfigStore.getConfig(context, "login_account_encryption", "1");
        // Checked when nothing is stored, because the default is "1"; any other stored value
        // leaves it unchecked.
        accountInput.setChecked(accountEncryp.equals("1") );

        // The listener is set after setChecked, so restoring the stored value does not write it
        // straight back through onCheckedChanged.
        accountInput.setCheckedListener(this);

        View forgotPasswordBtn = contentView.findViewById(Ids.forgotPassword);
        forgotPasswordBtn.setOnClickListener(this);


        agreeCheckBox = contentView.findViewById(Ids.agreeCheckBox);
        agreeCheckBox.setChecked(agreeChecked);

        agreementText = contentView.findViewById(Ids.agreementText);
        setupAgreementText(res);
        // Taps on this text reach onClick, which toggles the checkbox.
        agreementText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return Layouts.loginAccount;
    }

    /**
     * Use this instead of the constructor to carry the agreed state. It is a plain field rather
     * than an argument Bundle, so it is not restored if the system recreates the fragment.
     */
    public static LoginAccountFragment newInstance(boolean agreed) {
        LoginAccountFragment fragment = new LoginAccountFragment();
        fragment.agreeChecked = agreed;

        return fragment;
    }

    @Override
    public void onClick(View view) {
        Context context  = getContext();
        int id = view.getId();
        if(id == Ids.loginButton) {//登录
            doLogin();
        } else if(id == Ids.forgotPassword) {//忘记密码
            Intent intent = new Intent(context, UserFindPasswordActivity.class);
            startActivity(intent);
        } else if(id == Ids.agreementText) {//用户协议、隐私政策
            // Flips the current state, so repeated taps alternate between checked and unchecked.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

    /**
     * The keyboard is hidden first, even when the agreement check then stops the login. The button
     * itself only becomes enabled through afterTextChanged once both fields hold text.
     */
    private void doLogin() {
        final Context context = getContext();
        hideKeyboard(context, loginButton);

        if(!agreeCheckBox.isChecked()) {
            ToastUtil.makeText(getContext(), getString(StringResIds.agreementRequired), Toast.LENGTH_SHORT).show();
            return;
        }

        // Final because the callback saves it after a successful login.
        final String account = accountInput.getText().toString();
        String password = passwordView.getText();

        showLoading();
        // The loading dialog stays open until the reply arrives. A detached fragment returns
        // early, before dismissLoading.
        UserManager.login(context, account, password, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(ApiResponse<UserInfo> result) {
                if(!isAdded()) {
                    return;
                }

                dismissLoading();

                if(result.isSuccess()) {
                    // Saved under the same mode-dependent key that initViews reads, so the next
                    // visit pre-fills this account.
                    ConfigStore.putConfig(context, "loginType", "account");
                    String key = "login_account_" + (DeviceInfo.isLiveMode(context) ? "1" : "2");
                    SecureStorage.putSecureString(context, key, account);

                    UserInfo userInfo = result.getData();
                    if(userInfo != null) {
                        // True only for a UserInfo2 whose firstLogin is set; any other UserInfo
                        // records false, and null data leaves the flag untouched.
                        AdPrefs.setNewUser(context, userInfo instanceof UserInfo2 && ((UserInfo2) userInfo).firstLogin);
                    }

                    showToast(StringResIds.loginSuccess);
                    // Calls the override below, which finishes the activity whatever the back
                    // stack holds.
                    goBack();
                } else {
                    showMessage(ErrorMessages.getDataError(context, result.getErrorCode()));
                }

            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both inputs share this watcher, so an edit in either field re-checks both, and the
        // button is enabled only when each holds text.
        boolean passwordEntered = passwordView.isTextEntered();
        boolean accountEntered = !TextUtils.isEmpty(accountInput.getText());

        loginButton.setEnabled(passwordEntered && accountEntered);
    }

    @Override
    public  void  goBack() {
        Activity activity = getActivity();
        if(activity != null) {
            activity.finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Context context = getContext();
        // Stores the toggle as "1" or "0" under the key that initViews reads.
        ConfigStore.putConfig(context, "login_account_encryption", b ? "1" : "0");
    }

    @Override
    public boolean isAgreed() {
        // False before initViews has run, while the checkbox is still null.
        return agreeCheckBox != null && agreeCheckBox.isChecked();
    }
}
