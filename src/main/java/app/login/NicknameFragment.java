/*
 * Screen for choosing a nickname: the confirm button is enabled only for 2 to 10 characters, and a
 * click checks InputValidator.isIllegalNickname. The name is then sent with
 * UserManager.setNickname, which finishes the activity on success or shows the mapped error.
 */
package app.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.velrodor.user.view.UserEditText;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;

public class NicknameFragment extends BaseUserFragment implements View.OnClickListener, TextWatcher {
    private Button confirmButton;
    private UserEditText nameInput;

    @Override
    public int getLayoutId() {
        return Layouts.nickname;
    }

    @Override
    public void initViews(View rootView) {
        nameInput = rootView.findViewById(Ids.nicknameInput);

        nameInput.setTextWatcher(this);

        nameInput.setHint(StringResIds.nicknameHint);
        nameInput.requestEditFocus();

        confirmButton = rootView.findViewById(Ids.nicknameConfirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length counts chars as Editable.length reports them. For example, "ab" (2) enables the
        // button, while 1 or 11 characters disable it.
        boolean enabled = false;
        int nameCount = 0;

        if(!TextUtils.isEmpty(editable)) {
            nameCount = editable.length();
        }
        if(nameCount >= 2 && nameCount <= 10) {
            enabled = true;
        }

        confirmButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == Ids.nicknameConfirm) {
            String nickname = nameInput.getText().toString();
            // The length rule is enforced only through the button state; this check adds a content
            // rule and stops before any request is made.
            if(InputValidator.isIllegalNickname(nickname)) {
                showMessage(StringResIds.nicknameIllegal);
                return;
            }

            // No loading dialog is shown for this request, and a detached fragment ignores the
            // reply.
            UserManager.setNickname(getContext(), nickname, new ResultCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if(!isAdded()) {
                        return;
                    }

                    if(result.isSuccess()) {
                        finishActivity();
                    } else {
                        // Errors here are mapped with getSessionError.
                        showMessage(ErrorMessages.getSessionError(getContext(), result.getErrorCode()));
                    }

                }
            });
        }
    }
}
