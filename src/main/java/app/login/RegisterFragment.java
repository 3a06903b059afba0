/*
 * Registration form with a phone number, SMS code, password and agreement checkbox. Every text
 * change and checkbox toggle runs updateSubmitState. That method enables the send-code button for
 * a valid mobile and the submit button only when all four inputs pass. Sending a code stores the
 * token the reply returns. Submit passes the mobile, code, that token and the password to the host
 * activity through RegisterListener, so the registration request itself is made there.
 * onDestroyView stops a running countdown before the base cleanup.
 */
package app.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserPasswordView;
import com.velrodor.user.view.UserSmsCodeView;

import app.ui3.SchemeUrlHandler;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;

/**
 * 注册
 */
public class RegisterFragment  extends BaseUserFragment implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private UserEditText phoneInput;
    private UserSmsCodeView smsCodeView;
    private UserPasswordView passwordView;
    private CheckBox agreeCheckBox;
    private Button submitButton;

    /**
     * Blocks overlapping send requests; it is set before sendSmsCode and cleared in its callback.
     */
    private boolean sendingCode;
    /**
     * Token from the latest successful send. It is cleared when a new send starts, so a submit
     * made during that request passes null rather than an earlier token.
     */
    private String smsToken;

    @Override
    public int getLayoutId() {
        return Layouts.register;
    }

    @Override
    public void initViews(View rootView) {
        phoneInput = rootView.findViewById(Ids.registerMobile);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(StringResIds.mobileHint);
        phoneInput.setTextWatcher(this);

        smsCodeView = rootView.findViewById(Ids.registerSmsCode);
        // Code entry is capped at 6 characters.
        smsCodeView.setMaxLength(6);
        smsCodeView.setTextWatcher(this);
        // Clicks on the code view reach onClick with id registerSmsCode and request a code.
        smsCodeView.setOnClickListener(this);

        passwordView = rootView.findViewById(Ids.registerPassword);
        passwordView.setHint(StringResIds.registerPasswordHint);
        passwordView.setTextWatcher(this);

        passwordView.enablePasswordToggle();

        agreeCheckBox = rootView.findViewById(Ids.registerAgree);
        // Toggling the checkbox re-runs the same enable check as text edits.
        agreeCheckBox.setOnCheckedChangeListener(this);

        submitButton = rootView.findViewById(Ids.registerSubmit);
        submitButton.setOnClickListener(this);


        View helpView = rootView.findViewById(Ids.registerHelp);
        helpView.setOnClickListener(this);
    }

    /**
     * The send button follows the mobile check alone. Submit also needs the code check, the
     * agreement, and a password of 6 to 18 characters: 5 characters keep it disabled and 18 enable
     * it.
     */
    private void updateSubmitState() {

        boolean mobileEntered = InputValidator.isMobile(phoneInput.getText());
        smsCodeView.setSendButtonEnable(mobileEntered);

        boolean smsCodeEnter = smsCodeView.isValidCode();
        boolean passwordEntered = false;
        String password = passwordView.getText();
        if(!TextUtils.isEmpty(password) && password.length() >= 6 &&
                password.length() <= 18) {
            passwordEntered = true;
        }

        boolean checked = agreeCheckBox.isChecked();

        submitButton.setEnabled(smsCodeEnter && mobileEntered && passwordEntered && checked);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        updateSubmitState();
    }

    public static RegisterFragment newInstance(int step) {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        final Context context = getContext();

       if(id == Ids.registerSmsCode) {//获取验证码

            if (sendingCode) {
                return;
            }

            sendingCode = true;
            smsToken = null;
            String mobile = phoneInput.getText().toString();
            UserManager.sendSmsCode(context, mobile, new ResultCallback<String>() {
                @Override
                public void onResult(ApiResponse<String> result) {
                    // Cleared before the isAdded check, so a later view of this same instance can
                    // still send.
                    sendingCode = false;

                    // Replies that arrive after the fragment is detached are otherwise ignored.
                    if (!isAdded()) {
                        return;
                    }

                    if (result.isSuccess()) {
                        smsToken = result.getData();
                        showToast(StringResIds.smsCodeSent);
                        // The countdown starts only after a successful send.
                        smsCodeView.startCountdown();
                    } else {
                        showMessage(ErrorMessages.getCaptchaError(getContext(), result.getErrorCode()));
                    }
                }
            });

        } else if(id == Ids.registerSubmit) {//注册
            String mobile = phoneInput.getText().toString();
            String smsCode = smsCodeView.getText().toString();
            String password = passwordView.getText();

            // The token is null if no send has succeeded yet, and the listener receives it as it
            // is.
            notifyRegister(mobile, smsCode, smsToken, password);

        } else if(id == Ids.registerHelp) {
           SchemeUrlHandler.openUrl(getContext(), "https://cdn.app.example/acm/201904/gnnmzsm/index.html");
        }
    }

    private void notifyRegister(String mobile, String captcha, String token, String pwd) {
        FragmentActivity activity = getActivity();
        // Submit does nothing when the host activity does not implement RegisterListener.
        if(activity instanceof RegisterListener) {
            ((RegisterListener) activity).onRegister(mobile, captcha, token, pwd);
        }
    }



    public interface RegisterListener {
        void onRegister(String mobile, String captcha, String token, String pwd);
    }

    @Override
    public void onDestroyView() {
        // Resets the countdown and label before super.onDestroyView. Because the base keeps
        // rootView for reuse, the same smsCodeView returns with its label restored when the view
        // is created again.
        if(smsCodeView.isCounting()) {
            smsCodeView.stopCountdown();
            smsCodeView.setButtonText(StringResIds.sendSmsCode);
        }

        super.onDestroyView();
    }
}
