/*
 * Drives a sign-in screen where the user requests an SMS code for a phone number and then logs in
 * with that code. A successful code request stores a token in smsToken. The login button sends the
 * digits-only phone, the typed code and that token. On success it saves the login type, the phone
 * and the user id, then finishes the activity. A shared requesting flag stops onClick from
 * starting a second request while one is pending, and an inner text watcher formats the phone and
 * enables the send and login buttons.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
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

import app.ad.AdPrefs;
import app.common.SecureStorage;
import app.configdb.ConfigStore;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import app.resources.R;
import app.toast.ToastUtil;
import app.ui3.SecretConfig;
import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;
import account.UserInfo2;

import com.velrodor.common.widget.LinkSpan;
import com.velrodor.user.view.UserLoginEditTest;
import com.velrodor.user.view.UserSmsCodeView;

public class LoginFragment extends BaseUserFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private UserLoginEditTest phoneInput;
    private UserSmsCodeView smsCodeView;
    private TextView loginButton;

    private CheckBox agreeCheckBox;
    private TextView agreementText;
    /**
     * Set by newInstance and copied onto the checkbox in initViews, so the box starts unticked
     * unless the caller passes true.
     */
    private boolean initialAgreed = false;

    /**
     * True from the moment a code or login request is sent until its callback runs; both request
     * paths in onClick skip while it is set.
     */
    private boolean requesting;
    /**
     * Token from the last successful code request; it is cleared when a new request starts and
     * must be non-empty before login is attempted.
     */
    private String smsToken;

    @SuppressWarnings("deprecation")
    private void setupAgreementText(Resources res) {
        // Assembles the line as prefix text, linked agreement title, connector text and linked
        // privacy title, each span covering its whole title.
        String textLogin = res.getString(R.string.user_login_agreement_prefix2);
        String textAnd = res.getString(R.string.user_login_agreement_and2);
        int linkColor = res.getColor(R.color.user_agreement);

        String agreementTitle = res.getString(R.string.user_login_agreement_protocol2);
        String privateTitle = res.getString(R.string.user_login_agreement_Private2);
        SpannableString agreement = new SpannableString(agreementTitle);
        SpannableString privateAgreement = new SpannableString(privateTitle);
        LinkSpan agreementSpan = new LinkSpan("https://cdn.vendorapp.example/acm/202003/gptyhfwxy/index.html", linkColor, false);
        LinkSpan privateSpan = new LinkSpan("velrodor://private/policy", linkColor, false);
        agreement.setSpan(agreementSpan, 0, agreementTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privateAgreement.setSpan(privateSpan, 0, privateTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(textLogin);
        agreementText.append(agreement);
        agreementText.append(textAnd);
        agreementText.append(privateAgreement);
        // Without a LinkMovementMethod the spans would be drawn but would not react to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static LoginFragment newInstance(boolean isAgreed) {
        LoginFragment fragment = new LoginFragment();
        fragment.initialAgreed = isAgreed;
        return fragment;
    }

    private void loginWithPhone(final Context context, final String phone, String code) {
        hideKeyboard(context, loginButton);

        // The agreement check runs before requesting is set, so a refused attempt leaves no
        // request marked as pending.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.makeText(getContext(), getString(R.string.user_login_not_accept), Toast.LENGTH_SHORT).show();
            return;
        }
        requesting = true;
        showLoading();
        UserManager.loginBySms(context, phone, code, smsToken, null, new ResultCallback3<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                // The flag is cleared before the isAdded check, so it is reset even when the
                // fragment was detached while waiting.
                requesting = false;
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                if (response.isSuccess()) {
                    // On success the login type and the phone are persisted, and initViews reads
                    // the phone back to prefill the field next time.
                    ConfigStore.putConfig(context, "loginType", "phone");
                    SecureStorage.putSecureString(context, "login_phone", phone);

                    UserInfo2 info = response.getData();
                    if (info != null) {
                        // The user id is saved only when the response carries data.
                        AdPrefs.saveUserId(context, info.getUserId());
                    }

                    showToast(R.string.user_login_sucess);
                    goBack();
                } else {
                    showMessage(ErrorMessages.getLoginError(context, response.getCode()));
                }
            }
        });
    }

    private void requestSmsCode(final Context context, String phone) {
        requesting = true;
        // Dropping the old token first means login stays blocked until this request succeeds and
        // supplies a new one.
        smsToken = null;
        UserManager.requestSmsCode(context, phone, new ResultCallback3<String>() {
            @Override
            public void onResult(ApiResponse<String> response) {
                requesting = false;
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    showToast(R.string.phone_requesting_suc);
                    smsToken = response.getData();
                    // The countdown starts only on success, so a failed request leaves the send
                    // button available again.
                    smsCodeView.startCountdown();
                    smsCodeView.requestCodeFocus();
                } else {
                    showMessage(ErrorMessages.getCaptchaError(context, response.getCode()));
                }
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as "1" or "0"; initViews reads the same key with "1" as the default, so the box
        // starts ticked when nothing is saved.
        ConfigStore.putConfig(getContext(), "login_phone_encryption", isChecked ? "1" : "0");
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        int id = v.getId();
        if (id == R.id.user_login_request_validity_code) {
            // Every non-digit, including the spaces the formatter inserts, is removed, so "138
            // 1234 5678" is sent as 13812345678.
            String phone = phoneInput.getText().toString().replaceAll("[^\\d]", "");
            if (!requesting) {
                requestSmsCode(context, phone);
            }
        } else if (id == R.id.user_login_button) {
            String phone = phoneInput.getText().toString().replaceAll("[^\\d]", "");
            String sms = smsCodeView.getText().toString();

            // Tapping login before any successful code request shows an error instead of sending a
            // request without a token.
            if (TextUtils.isEmpty(smsToken)) {
                showToast(R.string.sms_code_error);
                return;
            }

            if (!requesting) {
                loginWithPhone(context, phone, sms);
            }

        } else if (id == R.id.user_agreement_accept) {
            // Tapping the agreement text toggles the checkbox as well.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

    @Override
    public void onDestroyView() {
        // A running countdown is stopped and its label restored before the view is torn down.
        if (smsCodeView.isCounting()) {
            smsCodeView.stopCountdown();
            smsCodeView.setButtonText(R.string.user_login_request_validity_code);
        }
        super.onDestroyView();
    }
    @Override
    public void goBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_login;
    }

    @Override
    public void initViews(View layout) {
        Context context = getContext();
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.topic_comm_dp10);

        phoneInput = layout.findViewById(R.id.user_login_phone);
        phoneInput.setHint(R.string.user_login_input_phonenum2);
        // Thirteen characters leave room for the two spaces the formatter adds to an eleven-digit
        // number.
        phoneInput.setMaxLength(13);
        // In live mode the phone is masked like a password and gets no formatting watcher.
        if (SecretConfig.liveMode) {
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneInput.setTextWatcher(new PhoneTextWatcher(phoneInput));
        }
        phoneInput.setPadding(padding);

        smsCodeView = layout.findViewById(R.id.user_login_request_validity_code);
        smsCodeView.setHint(R.string.user_login_input_sms_code2);
        smsCodeView.setMaxLength(6);
        smsCodeView.setOnClickListener(this);
        // The same watcher class is attached to the code field; onTextChanged ignores it there,
        // but afterTextChanged still refreshes both buttons.
        smsCodeView.setTextWatcher(new PhoneTextWatcher(smsCodeView));
        smsCodeView.setPadding(padding);

        loginButton = layout.findViewById(R.id.user_login_button);
        loginButton.setOnClickListener(this);
        // The watcher is already attached, so a restored number is formatted when it is set here.
        String phone = SecureStorage.getSecureStringOrFallback(context, "login_phone", "loginPhone");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        phoneInput.setChecked(ConfigStore.getConfig(context, "login_phone_encryption", "1").equals("1"));
        // The listener is attached only after the saved state has been applied.
        phoneInput.setCheckedListener(this);

        agreeCheckBox = layout.findViewById(R.id.user_agreement_checkbox);
        agreeCheckBox.setChecked(initialAgreed);
        agreementText = layout.findViewById(R.id.user_agreement_accept);
        setupAgreementText(res);
        agreementText.setOnClickListener(this);
    }

    @Override
    public boolean isAgreed() {
        // The null check lets this be called before initViews has created the checkbox.
        return agreeCheckBox != null && agreeCheckBox.isChecked();
    }

    private class PhoneTextWatcher implements TextWatcher {
        private View source;
        /**
         * Cleared around the setText call below so that the formatted text is not processed again
         * on re-entry.
         */
        private boolean updating = true;

        PhoneTextWatcher(View v) {
            source = v;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Formats the phone number as "xxx xxxx xxxx" and keeps the cursor in place.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the phone field is reformatted.
            if (source != phoneInput) {
                return;
            }
            if (!updating) {
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Spaces are dropped except at original positions 3 and 8, and a space is inserted
            // before the character that makes the length 4 or 9. For example, 13812345678 becomes
            // "138 1234 5678".
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if ((i == 3 || i == 8) || c != ' ') {
                    sb.append(c);
                    int len = sb.length();
                    if (len == 4 || len == 9) {
                        int j = len - 1;
                        if (sb.charAt(j) != ' ') {
                            sb.insert(j, ' ');
                        }
                    }
                }
            }
            String formatted = sb.toString();
            // Text is rewritten only when it differs, which ends the cycle once the text is
            // already formatted.
            if (!TextUtils.equals(s.toString(), formatted)) {
                updating = false;
                phoneInput.setText(formatted);
                updating = true;

                // On insertion the cursor goes after the new text, plus one for each space
                // boundary crossed. Typing the fourth digit gives start 3 and pos 4, which becomes
                // 5 in "138 1".
                if (count > before) { // 输入
                    int pos = start + count;
                    if (start <= 3 && pos > 3) {
                        pos += 1;
                    }
                    if (start <= 8 && pos > 8) {
                        pos += 1;
                    }
                    phoneInput.setSelection(pos);
                } else if (count < before) { // 删除
                    // On deletion the cursor stays where the removed text began.
                    phoneInput.setSelection(start);
                } else {
                    // A same-length replacement puts the cursor after the replaced text.
                    phoneInput.setSelection(start + count);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field shows the number as "xxx xxxx xxxx": the digits are checked, as onClick sends them.
            boolean enable = InputValidator.isPhoneValid(phoneInput.getText().toString().replaceAll("[^\\d]", ""));
            // The code-field validity is read on every change, so the login button reacts to edits
            // in either field.
            smsCodeView.setSendButtonEnable(enable);
            boolean smsCodeValid = smsCodeView.isValidCode();
            loginButton.setEnabled(smsCodeValid && enable);
        }
    }
}
