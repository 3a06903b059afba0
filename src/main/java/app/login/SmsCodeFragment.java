/*
 * Reusable step that asks for a mobile number and the SMS code sent to it. The arguments from
 * newInstance set the code type, title, input hint and button label, and type 4 also shows a hint
 * layout with a dial button. Pressing the code view requests a code and keeps the id the reply
 * returns. Next passes the type, mobile, code and that id to the host activity through
 * SmsCodeListener. Both fields share one watcher, so the button states are recomputed on every
 * edit.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import app.toast.ToastUtil;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;

public class SmsCodeFragment extends BaseUserFragment implements View.OnClickListener, TextWatcher {
    private UserEditText codeInput;
    private UserSmsCodeView smsCodeView;
    private Button nextButton;
    /**
     * Id from the last successful send; reset to null when a new send starts.
     */
    private String smsCodeId;
    private boolean sending;
    private LinearLayout hintLayout;

    /**
     * Returns 0 when there are no arguments, and also when the key is missing, since getInt
     * defaults to 0.
     */
    private int getSmsCodeType() {
        Bundle bundle = getArguments();
        int type = bundle != null ? bundle.getInt("sms_code_type") : 0;

        return type;
    }

    public static  SmsCodeFragment newInstance(int codeType, String title, String hint,  String btnLabel) {
        SmsCodeFragment fragment = new SmsCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sms_code_type", codeType);
        bundle.putString("title", title);
        bundle.putString("hint_text", hint);
        bundle.putString("button_text", btnLabel);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return Layouts.smsCode;
    }

    @Override
    public void initViews(View rootView) {
        // This field holds the mobile number: afterTextChanged validates it with isMobile and
        // onClick sends it.
        codeInput = rootView.findViewById(Ids.smsMobileInput);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setTextWatcher(this);

        smsCodeView = rootView.findViewById(Ids.smsCodeView);
        smsCodeView.setMaxLength(6);
        smsCodeView.setOnClickListener(this);
        smsCodeView.setTextWatcher(this);

        nextButton = rootView.findViewById(Ids.smsNextButton);
        nextButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments, the title, button label and hint keep their layout defaults.
        if(bundle != null) {
            String title = bundle.getString("title");
            setTitle(title);

            String btnLabel = bundle.getString("button_text");
            nextButton.setText(btnLabel);

            String hint = bundle.getString("hint_text");
            codeInput.setHint(hint);
        }


        int codeType = getSmsCodeType();
        // hintLayout is only looked up for this type and stays null otherwise.
        if(codeType == 4) {
            hintLayout = rootView.findViewById(Ids.smsHintLayout);
            hintLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(Ids.smsDialButton).setOnClickListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The send button depends on the mobile alone; next needs both the mobile and the code to
        // pass.
        boolean mobileEntered = InputValidator.isMobile(codeInput.getText());
        smsCodeView.setSendButtonEnable(mobileEntered);

        boolean smsCodeEnter = smsCodeView.isValidCode();
        nextButton.setEnabled(smsCodeEnter && mobileEntered);
    }

    private void notifyNext(String mobile, String code) {
        FragmentActivity activity = getActivity();
        // The type is read again from the arguments, so it is the same value initViews used.
        if(activity instanceof SmsCodeListener) {
            ((SmsCodeListener) activity).onSmsCodeNext(getSmsCodeType(), mobile, code, smsCodeId);
        }
    }

    public interface SmsCodeListener {
        void onSmsCodeNext(int smsCodeType, String mobile, String code, String smsCodeId);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == Ids.smsNextButton) {
            String mobile = codeInput.getText().toString();
            String code = smsCodeView.getText().toString();

            notifyNext(mobile, code);
        } else if(view.getId() == Ids.smsDialButton) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            // Failures to start it, such as no app handling the intent, are caught and shown as a
            // toast.
            try {
                String guardNumber = getString(StringResIds.servicePhone);
                Uri uri = Uri.parse("tel:" + guardNumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);

            } catch (Exception e) {
                ToastUtil.makeText(getContext(), StringResIds.dialFailed, Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == Ids.smsCodeView) {
            String mobile = codeInput.getText().toString();
            // Only one send runs at a time. The flag clears when the reply arrives.
            if(sending) {
                return;
            }

            sending = true;
            // Clearing the id first means a next press during the request sends null instead of an
            // id from an earlier send.
            smsCodeId = null;

            UserManager.sendSmsCode(getContext(), mobile, new ResultCallback<String>() {
                @Override
                public void onResult(ApiResponse<String> result) {
                    // Cleared before the isAdded check, so a detached fragment does not keep
                    // blocking later sends.
                    sending = false;

                    if(!isAdded()) {
                        return;
                    }

                    if(result.isSuccess()) {
                        smsCodeId = result.getData();
                        showToast(StringResIds.smsCodeSent);
                        smsCodeView.startCountdown();
                        // Moves focus to the code entry once the countdown has started.
                        smsCodeView.requestCodeFocus();
                    } else {
                        showMessage(ErrorMessages.getCaptchaError(getContext(), result.getErrorCode()));
                    }

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the countdown and label while the view still exists. The base keeps the root view
        // for reuse, so the next onCreateView returns this same view.
        if(smsCodeView.isCounting()) {
            smsCodeView.stopCountdown();
            smsCodeView.setButtonText(StringResIds.sendSmsCode);
        }

        super.onDestroyView();

    }
}
