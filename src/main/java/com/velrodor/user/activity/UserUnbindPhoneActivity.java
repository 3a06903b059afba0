/*
 * Lets a signed-in user remove the phone bound to the account after confirming with an SMS code.
 * onCreate exits early with a toast unless a user is logged in and a phone is bound, so the layout
 * and views are set up only on the allowed path. Requesting a code stores a verifyToken that
 * unbindPhone later sends with the entered code. The inactive flag is false only between a
 * completed onCreate and onDestroy, and every network callback returns early outside that window.
 */
package com.velrodor.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.CustomDialog;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import app.ui3.SupportChecker;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

public class UserUnbindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{
	private UserEditText phoneEditText;
	private UserSmsCodeView smsCodeView;
	private Button submitButton;

	private String verifyToken;
	private CustomDialog progressDialog;
	private AlertDialogWrapper alertDialog;
	/**
	 * Starts true so an activity that finished inside onCreate counts as inactive; set false only
	 * after the layout is in place.
	 */
	private boolean inactive = true;
	private boolean sendingCode = false;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// When either check fails, finish is followed by return so no views are looked up;
		// onDestroy still runs and passes over the null dialog fields.
		if (UserManager.getUser(this) == null) // 用户未登陆
		{
			ToastUtil.makeText(this, "请先登录账号", Toast.LENGTH_SHORT).show(); // 显示一个Toast提示"请先登录账号"
			finish();
			return;
		}
		if (!SupportChecker.hasBoundPhone(this)) // 检查用户是否绑定了手机号
		{
			ToastUtil.makeText(this, "您的账号没有绑定手机号，无需解绑", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(Layouts.user_unbind_phone_activity);
		inactive = false;

		findViewById(Ids.unbind_back).setOnClickListener(this);

		phoneEditText = (UserEditText)findViewById(Ids.unbind_phone);
		phoneEditText.setHint("请输入绑定的手机号码");
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEditText.setTextWatcher(this);

		smsCodeView = (UserSmsCodeView)findViewById(Ids.unbind_sms_code);
		smsCodeView.setMaxLength(6);
		smsCodeView.setOnClickListener(this);
		smsCodeView.setTextWatcher(this);

		submitButton = (Button)findViewById(Ids.unbind_submit);
		submitButton.setOnClickListener(this);
	}

	private void dismissAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
	}

	public void hideLoading()
	{
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Set first so callbacks arriving during teardown do nothing.
		inactive = true;
		dismissAlertDialog();
		hideLoading();
		super.onDestroy();
	}

	public void showLoading()
	{
		if (progressDialog == null)
			progressDialog = new CustomDialog(this);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void sendSmsCode(String phone) {
		sendingCode = true;
		// Cleared so a submit made before the send response cannot reuse an earlier token.
		verifyToken = null;
		UserManager.sendSmsCode(this, phone, new ResultCallback<String>() {
			@Override
			public void onResult(ApiResponse<String> response) {
				if (inactive)
					return;
				UserUnbindPhoneActivity self = UserUnbindPhoneActivity.this;
				self.sendingCode = false;
				if (response.isSuccess()) {
					self.verifyToken = response.getData();
					ToastUtil.makeText(self, StringResIds.sms_code_sent, Toast.LENGTH_SHORT).show();
					self.smsCodeView.startCountdown();
				} else {
					self.showAlert(ErrorMessages.getCaptchaError(self, response.getCode()));
				}
			}
		});
	}

	private void showAlert(String message)
	{
		// Built lazily once and reused, with its message replaced on each call.
		if (alertDialog == null)
		{
			alertDialog = new AlertDialogWrapper(this);
			alertDialog.setPositiveButton(getString(android.R.string.ok), null);// OK按钮
		}

		if (alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}

		alertDialog.setMessage(message);
		alertDialog.show();
	}

	private void unbindPhone(String phone, String code)
	{
		showLoading();
		// The server call takes the code and the verifyToken from the last successful send.
		UserManager.unbindPhone(this, code, verifyToken, new ResultCallback(){

			@Override
			public void onResult(ApiResponse response)
			{
				if (inactive)
				{
					return;
				}
				UserUnbindPhoneActivity self = UserUnbindPhoneActivity.this;
				self.hideLoading();
				if (response.isSuccess())
				{
					ToastUtil.makeText(self, "解绑成功", Toast.LENGTH_SHORT).show();
					self.finish();
				}
				else
				{
					int errCode = response.getCode();
					// -200 gets a fixed toast and stops here; other codes go through ErrorMessages
					// into the shared alert.
					if (errCode == -200)
					{
						ToastUtil.makeText(self, StringResIds.unbind_phone_error, Toast.LENGTH_SHORT).show();
						return;
					}
					self.showAlert(ErrorMessages.getCaptchaError(self, errCode));
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// Send follows the phone alone; submit needs both phone and code valid.
		boolean phoneValid = InputValidator.isValidPhone(phoneEditText.getText());
		smsCodeView.setSendButtonEnable(phoneValid);
		boolean codeValid = smsCodeView.isValidCode();
		submitButton.setEnabled(codeValid && phoneValid);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == Ids.unbind_back)
		{
			// Back closes the screen without setting a result.
			finish();
		}
		else if (id == Ids.unbind_sms_code)
		{
			String phone = phoneEditText.getText().toString();
			if (!sendingCode)
			{
				sendSmsCode(phone);
			}
		}
		else if (id == Ids.unbind_submit)
		{
			String phone = phoneEditText.getText().toString();
			String code = smsCodeView.getText().toString();
			unbindPhone(phone, code);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
}
