/*
 * Collects a phone number and SMS code and submits them either to bind the phone or, when the
 * launching intent carried an AuthResult under key_open_info, to bind a third-party account. The
 * SMS request stores the verifyToken that the later bind call sends with the code, so a code must
 * be requested before submit. afterTextChanged keeps the send and submit buttons in step with the
 * inputs, and onClick routes the three actions. Each network callback returns early once destroyed
 * is set, and results leave through setResult and finish, or through onBackPressed, which hands
 * the AuthResult back.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.net.Uri;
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

import app.callback.SessionState;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import app.ui3.SchemeUrlHandler;

import auth.AuthResult;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import account.UserInfo;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

public class UserThirdBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SessionState
{
	private UserEditText phoneEditText;
	private UserSmsCodeView smsCodeView;
	private Button submitButton;
	/**
	 * Null when the intent had no AuthResult; that is what picks bindPhone over bindThirdAccount
	 * on submit.
	 */
	private AuthResult openInfo;
	/**
	 * Cleared when a new code is requested and filled from the send response; until that response
	 * arrives it is null.
	 */
	private String verifyToken;
	private CustomDialog progressDialog;
	private AlertDialogWrapper alertDialog;
	/**
	 * Guards onClick against a second send while one request is pending; the callback resets it
	 * whether the send succeeded or failed.
	 */
	private boolean sendingCode = false;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			AuthResult authResult = (AuthResult)intent.getParcelableExtra("key_open_info");
			if (authResult != null)
			{
				openInfo = authResult;
			}
		}

		setContentView(Layouts.user_third_bind_phone_activity);
		findViewById(Ids.third_bind_back).setOnClickListener(this);
		findViewById(Ids.third_bind_close).setOnClickListener(this);
		phoneEditText = ((UserEditText)findViewById(Ids.third_bind_phone));
		phoneEditText.setHint(StringResIds.bind_phone_hint);
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEditText.setTextWatcher(this);

		smsCodeView = ((UserSmsCodeView)findViewById(Ids.third_bind_sms_code));
		// Input stops at six characters.
		smsCodeView.setMaxLength(6);
		smsCodeView.setOnClickListener(this);
		smsCodeView.setTextWatcher(this);

		submitButton = ((Button)findViewById(Ids.third_bind_submit));
		submitButton.setOnClickListener(this);
	}

	private void bindPhone(String phone, String code)
	{
		showLoading();
		UserManager.bindPhone(this, phone, code, verifyToken, new ResultCallback() {
			@Override
			public void onResult(ApiResponse response) {
				// Skips touching dialogs or finishing once the activity is gone.
				if (destroyed)
					return;
				UserThirdBindPhoneActivity self = UserThirdBindPhoneActivity.this;
				self.dismissLoading();
				if (response.isSuccess()) {
					ToastUtil.makeText(self, StringResIds.bind_phone_success, Toast.LENGTH_SHORT).show();
					// On success a web page is opened through SchemeUrlHandler before this screen
					// closes.
					SchemeUrlHandler.openUrl(self, "https://cdn.vendor.example/front/2022/6/project-app-page/prod/index.html#/");
					self.finish();
				} else {
					int errCode = response.getCode();
					// -6 opens the contact dialog, -200 shows a fixed toast, and any other code is
					// turned into text by ErrorMessages.
					if (errCode == -6) {
						self.showContactDialog();
					} else if (errCode == -200) {
						ToastUtil.makeText(self, StringResIds.bind_phone_error, Toast.LENGTH_SHORT).show();
					} else {
						self.showAlert(ErrorMessages.getCaptchaError(self, errCode));
					}
				}
			}
		});
	}

	private void bindThirdAccount(String phone, String code, AuthResult authResult)
	{
		showLoading();
		// Sends the platform, openId and accessToken from the AuthResult together with the phone,
		// code and verifyToken.
		UserManager.bindOpenAccount(this, phone, code, verifyToken, authResult.platform, authResult.openId, authResult.accessToken, new ResultCallback<UserInfo>() {
			@Override
			public void onResult(ApiResponse<UserInfo> response) {
				if (destroyed)
					return;
				UserThirdBindPhoneActivity self = UserThirdBindPhoneActivity.this;
				self.dismissLoading();
				if (response.isSuccess()) {
					ToastUtil.makeText(self, StringResIds.bind_phone_success, Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller the third-party bind succeeded.
					self.setResult(RESULT_OK);
					self.finish();
				} else {
					self.showAlert(ErrorMessages.getAccountError(self, response.getCode()));
				}
			}
		});
	}

	private void dialPhone() {
		try {
			// ACTION_DIAL only fills the number into the dialer; if no app handles it,
			// startActivity throws and the toast appears instead.
			Intent dailIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(StringResIds.service_phone)));
			startActivity(dailIntent);
		} catch (Exception ignored) {
			ToastUtil.makeText(this, StringResIds.dial_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void dismissAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing())
				alertDialog.dismiss();
			alertDialog = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Both dialogs are closed while the activity's window still exists, before
		// super.onDestroy.
		dismissAlertDialog();
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public boolean isLoggedIn()
	{
		return destroyed;
	}

	public void dismissLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// Runs for edits in either field: the send button follows the phone alone, while submit
		// needs both phone and code valid; a valid phone with an invalid code enables send only.
		boolean phoneValid = InputValidator.isValidPhone(phoneEditText.getText());
		smsCodeView.setSendButtonEnable(phoneValid);
		boolean codeValid = smsCodeView.isValidCode();
		submitButton.setEnabled(codeValid && phoneValid);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onBackPressed()
	{
		// RESULT_CANCELED carries the AuthResult back so the caller still holds the third-party
		// credentials after back or close.
		if (openInfo != null)
		{
			Intent intent = new Intent().putExtra("key_open_info", openInfo);
			setResult(RESULT_CANCELED, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Back and close share one path, so both return the AuthResult to the caller.
		if (id == Ids.third_bind_back || id == Ids.third_bind_close) {
			onBackPressed();
		} else if (id == Ids.third_bind_sms_code) {
			String phone = phoneEditText.getText().toString();
			if (!sendingCode)
				sendSmsCode(phone);
		} else if (id == Ids.third_bind_submit) {
			String phone = phoneEditText.getText().toString();
			String code = smsCodeView.getText().toString();
			if (openInfo != null)
				bindThirdAccount(phone, code, openInfo);
			else
				bindPhone(phone, code);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	private void sendSmsCode(String phone) {
		sendingCode = true;
		// Dropping the old token first means a submit made before the new response arrives sends
		// null rather than an earlier token.
		verifyToken = null;
		UserManager.sendSmsCode(this, phone, new ResultCallback<String>() {
			@Override
			public void onResult(ApiResponse<String> response) {
				if (destroyed)
					return;
				UserThirdBindPhoneActivity self = UserThirdBindPhoneActivity.this;
				self.sendingCode = false;
				if (response.isSuccess()) {
					self.verifyToken = response.getData();
					ToastUtil.makeText(self, StringResIds.sms_code_sent, Toast.LENGTH_SHORT).show();
					// The countdown starts only after a successful send.
					self.smsCodeView.startCountdown();
				} else {
					self.showAlert(ErrorMessages.getCaptchaError(self, response.getCode()));
				}
			}
		});
	}

	private void showAlert(String message) {
		// One dialog with a single OK button is built lazily and reused; each call replaces its
		// message and shows it again.
		if (alertDialog == null) {
			alertDialog = new AlertDialogWrapper(this);
			alertDialog.setPositiveButton(getString(android.R.string.ok), null);
		}
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	private void showContactDialog() {
		// Built fresh each time and not kept in alertDialog, so onDestroy does not close it.
		AlertDialogWrapper contactDialog = new AlertDialogWrapper(this);
		contactDialog.setMessage(getString(StringResIds.bind_phone_contact_message));
		contactDialog.setNegativeButton(getString(StringResIds.bind_phone_contact_cancel), null);
		contactDialog.setPositiveButton(getString(StringResIds.bind_phone_contact_call), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialPhone();
			}
		});
		contactDialog.show();
	}

	public void showLoading()
	{
		// Reuses the existing dialog and shows it only if hidden, so overlapping requests share
		// one spinner.
		if (progressDialog == null)
		{
			progressDialog = new CustomDialog(this);
		}
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
}
