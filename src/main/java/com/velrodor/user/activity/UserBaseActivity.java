/*
 * Provides a shared base for user screens: onCreate inflates the subclass layout from getLayoutId,
 * wires the title bar, hands off to onInit, then registers a receiver for login-state broadcasts.
 * The fragment helpers all lead to one add-based transaction or one replace-and-push transaction,
 * and goBack chooses between popping the back stack and finishing. The alert, progress and toast
 * helpers share the alertDialog and progressDialog fields. The destroyed flag set in onDestroy
 * stops new dialogs from being shown, and resumed tracks the span from onResume to onStop for
 * isActivityResumed.
 */
package com.velrodor.user.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.widget.CustomDialog;

import app.resources.Ids;
import resources.StyleResIds;
import app.ui3.BaseActivity;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

public abstract class UserBaseActivity extends BaseActivity
{
	private TextView titleView;
	private CustomDialog progressDialog;
	private AlertDialogWrapper alertDialog;
	/**
	 * Set once in onDestroy and never cleared; the dialog helpers check it so no dialog is built
	 * after the activity is gone.
	 */
	protected boolean destroyed;
	/**
	 * True from onResume until onStop, so it stays true while the activity is paused but still
	 * visible.
	 */
	protected boolean resumed;
	private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so a broadcast without key_login_state is handled as a
			// logout; values other than 0 and 1 are ignored.
			int state = intent.getIntExtra("key_login_state", 0);
			if (state == 0) {
				onLoggedOut();
			} else if (state == 1) {
				onLoggedIn();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and onInit, since both look up views in it.
		setContentView(getLayoutId());

		initTitleBar();
		onInit(savedInstanceState);

		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
		// Paired with unregisterReceiver in onDestroy, so the login callbacks keep firing while
		// the screen is in the background.
		registerReceiver(loginStateReceiver, loginFilter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(loginStateReceiver);
		// Runs before destroyed is set below, so dismissProgressDialog still dismisses a showing
		// dialog instead of only dropping the reference.
		dismissProgressDialog();

		destroyed = true;
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		alertDialog = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		resumed = false;
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The activity only receives touches that no view consumed, so a tap on empty space closes
		// the keyboard.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Hooks called from loginStateReceiver; they are empty by default so subclasses override only
	 * what they need.
	 */
	public void onLoggedOut() {
	}

	public void onLoggedIn() {
	}

	public abstract int getLayoutId();

	public abstract void onInit(Bundle savedInstanceState);

	private void initTitleBar() {
		titleView = (TextView) findViewById(Ids.title_text);
		// Both title views are optional: a layout without title_back gets no listener, and a
		// missing title_text leaves titleView null, which the setTitleText overloads check for.
		View backButton = findViewById(Ids.title_back);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBack();
				}
			});
		}
	}

	protected void hideSoftInput() {
		View view = getCurrentFocus();
		if (view != null) {
			IBinder binder = view.getWindowToken();
			if (null != binder) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Focus is cleared even when the view has no window token.
			view.clearFocus();
		}
	}

	/**
	 * Uses add rather than replace, so earlier fragments in the container stay underneath; the
	 * clear flag only decides whether the add goes onto the back stack, where goBack can pop it.
	 */
	public void replaceFragment(int id, Fragment fragment, boolean clear) {
		FragmentTransaction transactionHelper = getSupportFragmentManager().beginTransaction();
		transactionHelper.add(id, fragment);
		if (clear) {
			transactionHelper.addToBackStack(null);
		}
		transactionHelper.commit();
	}

	public boolean hasFragment(int id) {
		return getSupportFragmentManager().findFragmentById(id) != null;
	}

	/**
	 * Replaces whatever is in the container and always records the change on the back stack.
	 */
	public void switchFragment(int id, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(id, fragment).addToBackStack(null).commit();
	}

	public void pushFragment(int containerViewId, Fragment fragment) {
		replaceFragment(containerViewId, fragment, true);
	}

	public void addFragment(int id, Fragment fragment, boolean clear) {
		replaceFragment(id, fragment, clear);
	}

	/**
	 * Adds the fragment (onto the back stack) only when the container holds none yet.
	 */
	public void addFragmentOnce(int id, Fragment fragment) {
		// Example: the first call on an empty container adds the fragment with one back-stack
		// entry; a second call replaces it and pushes a second entry, so goBack then pops instead
		// of finishing.
		if (!hasFragment(id)) {
			replaceFragment(id, fragment, true);
		} else {
			switchFragment(id, fragment);
		}
	}

	public void replaceFragment(int id, Fragment fragment) {
		switchFragment(id, fragment);
	}

	public boolean hasView(int id) {
		return findViewById(id) != null;
	}

	public void onTitleBack() {
		goBack();
	}

	public void setTitleText(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}

	public void setTitleRes(int resId) {
		setTitleText(resId);
	}

	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void goBack()
	{
		// With one entry or none, popping would leave an empty container, so the activity finishes
		// instead; after a single pushFragment the count is 1 and back closes the screen.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
		{
			finish();
		}
		else
		{
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * All three alert methods share alertDialog. Each call dismisses the one showing and builds it
	 * again with its own buttons.
	 */
	public void showAlert(int id) {
		if (!destroyed) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = new AlertDialogWrapper(this);
			alertDialog.setPositiveButton(getString(android.R.string.ok), null);
			alertDialog.setMessage(getString(id));
			alertDialog.show();
		}
	}

	public void showAlert(String message) {
		if (!destroyed) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = new AlertDialogWrapper(this);
			alertDialog.setPositiveButton(getString(android.R.string.ok), null);
			alertDialog.setMessage(message);
			alertDialog.show();
		}
	}

	public Dialog showCustomDialog(int id) {
		// The dialog is not stored in a field, so onDestroy does not dismiss it; the caller holds
		// the returned instance.
		Dialog dialog = new Dialog(this, StyleResIds.custom_dialog);
		dialog.setContentView(id);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	public void showProgressDialog() {
		// A dialog that is already showing is kept, so repeated calls do not stack spinners.
		if ((progressDialog == null || !progressDialog.isShowing()) && !destroyed) {
			progressDialog = new CustomDialog(this);
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing() && !destroyed) {
				progressDialog.dismiss();
			}
			// The reference is dropped even when dismiss is skipped, so the next
			// showProgressDialog builds a new dialog.
			progressDialog = null;
		}
	}

	public void showToast(int resId) {
		ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showTip(int resId) {
		showToast(resId);
	}

	public void showSuccess(int resId) {
		showToast(resId);
	}

	public void showMessageDialog(String message) {
		showAlert(message);
	}

	public void showErrorMessage(String message) {
		showAlert(message);
	}

	public void showMessage(String message) {
		showAlert(message);
	}

	/** 收起正在显示的提示框 */
	public void clearMessages() {
		// Only hides the dialog; alertDialog keeps its reference until the next show call rebuilds
		// it.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/** 整页换成状态页（如修改成功），返回状态页的根 */
	public View showStatusView(int layoutId) {
		// Inflating with a null parent drops the root's layout_ attributes; the view then replaces
		// the whole content, including the title bar from getLayoutId.
		View view = getLayoutInflater().inflate(layoutId, null);
		setContentView(view);
		return view;
	}

	public void showProgress() {
		showProgressDialog();
	}

	public void hideProgress() {
		dismissProgressDialog();
	}

	public void showLoading() {
		showProgressDialog();
	}

	public void hideLoading() {
		dismissProgressDialog();
	}

	public void showSettingsAlert(int resId) {
		if (!destroyed) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = new AlertDialogWrapper(UserBaseActivity.this);
			alertDialog.setNegativeButton(getString(android.R.string.cancel), null);
			// The OK button opens the system Settings screen; Cancel just closes the alert.
			alertDialog.setPositiveButton(getString(android.R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			alertDialog.setMessage(getString(resId));
			alertDialog.show();
		}
	}

	public boolean isActivityResumed() {
		return resumed;
	}
}
