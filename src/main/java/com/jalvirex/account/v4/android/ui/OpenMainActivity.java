/*
 * Hosts an OpenWebFragment and sets up its status bar, optional title bar and back handling from
 * an OpenPluginOption parcelable passed in the intent. onCreate reads the option, derives the
 * status-bar colour and style, builds the title bar only when a title is given and full-screen
 * mode is off, then attaches a new web fragment or reuses a restored one. The fragment reports
 * colour, style and title changes through mStatusBarListener, which updates the same fields that
 * onResume applies again. A back press first closes the framework keyboard, then goes to the web
 * page, and otherwise needs two presses within two seconds to exit. onStart copies the WebView
 * cookies for the stored server URL into NetWorkService.
 */
package com.jalvirex.account.v4.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.common.TKOpenPluginConfig;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;
import com.jalvirex.fxc.open.base.tools.PictureUtils;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;
import com.jalvirex.fxc.open.base.tools.StatusBarUtil;
import com.jalvirex.fxc.open.base.tools.WebViewCompat;
import com.jalvirex.mobile.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMainActivity extends AppCompatActivity {
	/**
	 * Intent extra key for the page URL; initWebViews forwards the value into the fragment
	 * arguments under the same key.
	 */
	public static final String EXTRA_URL = "url";
	/**
	 * Window in milliseconds within which a second back press exits the activity.
	 */
	private static final int INTERVAL_TIME = 2000;
	/**
	 * Time of the press that showed the "press again" toast; 0 means no press is pending, so the
	 * first press always shows the toast.
	 */
	private long mFirstPressedBackKeyTime = 0L;
	private boolean isShowBackBtn;
	private boolean isShowCloseBtn;
	private boolean isCloseTopView;
	/**
	 * Chooses how goBack works: true sends a message to the page, false walks the WebView history.
	 */
	private boolean isTKH5;
	private boolean isLightStatusStyle;
	private boolean isUseFullScreenH5;
	private String mTitleStr;
	private int mTitleColor;
	private int mBtnColor;
	private int statusBarColor;
	private TextView mTvTitle;
	private View mStatusBar;
	/**
	 * Set only when the title bar is built; otherwise it stays false, so onTitleChanged never
	 * touches mTvTitle, which is then null.
	 */
	private boolean isChangeTitle;

	OpenWebFragment openWebFragment;
	private OpenPluginOption mOption;
	/**
	 * Becomes true only after initTitleView runs, and guards recolouring of the title view in
	 * onStatusColor.
	 */
	private boolean showTitleBar = false;

	/**
	 * For TK H5 pages, the page handles back itself through message 50107 with an empty JSON body.
	 * Otherwise the WebView history is used, and the activity finishes once there is no page to go
	 * back to.
	 */
	private void goBack() {
		if (isTKH5) {
			JSONObject jsonObject = new JSONObject();
			AppMessage appMessage = new AppMessage(50107, jsonObject);
			openWebFragment.sendMessageToH5(appMessage);
		} else {
			if (openWebFragment.getWebView().canGoBack()) {
				openWebFragment.getWebView().goBack();
			} else {
				Log.e("asos", "The web page can not goBack, ignore!");
				finish();
			}
		}

	}

	private void onClose() {
		// Both checks are needed because the fragment's WebView may not exist yet, since the
		// fragment transaction is committed asynchronously.
		if (openWebFragment != null && openWebFragment.getWebView() != null) {
			openWebFragment.closeWebFragment();
		}
	}

	/**
	 * Flushes CookieSyncManager first, so CookieManager returns the current cookies. It then
	 * passes the cookie string for the serverUrl kept in MemoryStorage to NetWorkService. It
	 * returns early when no server URL is stored, and an empty cookie is skipped.
	 */
	private void syncMyCookies() {
		CookieSyncManager.createInstance(OpenMainActivity.this).sync();
		CookieManager cookieManager = CookieManager.getInstance();
		MemoryStorage memoryStorage = new MemoryStorage();
		String url = memoryStorage.loadData("serverUrl");

		if (TextUtils.isEmpty(url)) {
			return;
		}
		String cookie = cookieManager.getCookie(url);
		Log.e("asos", "serverUrl == " + url);
		if (!TextUtils.isEmpty(cookie)) {
			NetWorkService.getInstance().setCookie(url, cookie);
		}
	}

	/**
	 * Reads the title, colours and button flags once, so onCreate sets them before calling this.
	 * mStatusBar ends up holding the inflated title view, which onStatusColor later recolours.
	 */
	protected void initTitleView() {

		ViewGroup titleLay = (ViewGroup) findViewById(R.id.fxc_kh_title_bar);
		titleLay.setVisibility(View.VISIBLE);
		mStatusBar = View.inflate(this, R.layout.fxc_kh_title_view, null);
		mTvTitle = (TextView) mStatusBar.findViewById(R.id.title);
		ImageView mIvBack = (ImageView) mStatusBar.findViewById(R.id.back);
		TextView mIvClose = (TextView) mStatusBar.findViewById(R.id.close);

		// The title bar takes statusBarColor, so it matches the status bar above it.
		mStatusBar.setBackgroundColor(statusBarColor);
		mTvTitle.setText(mTitleStr);
		mTvTitle.setTextColor(mTitleColor);
		// Tints the back icon drawable with mBtnColor, the same colour as the close text.
		mIvBack.setImageDrawable(PictureUtils.setDrawableColor(mIvBack.getDrawable(), mBtnColor));
		mIvClose.setTextColor(mBtnColor);
		mIvBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
		mIvClose.setVisibility(isShowCloseBtn ? View.VISIBLE : View.GONE);

		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClose();
			}
		});
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back button goes through onBackPressed, so keyboard dismissal and the
				// double-press exit apply to it as well.
				onBackPressed();
			}
		});
		titleLay.addView(mStatusBar);
	}


	/**
	 * A fragment restored after the activity is recreated is kept, and only its listener is
	 * rebound to this activity instance. Otherwise a new fragment gets the URL and the option as
	 * arguments. When the system config FXC.requestInitPermission is exactly "true",
	 * READ_PHONE_STATE is requested; onGrant is empty, so the request only shows the prompt.
	 */
	protected void initWebViews() {
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main);
		if (restored instanceof OpenWebFragment) {
			openWebFragment = (OpenWebFragment) restored;
			openWebFragment.setStatusBarListener(mStatusBarListener);
		} else {
			openWebFragment = new OpenWebFragment();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
			bundle.putParcelable("open_plugin_option", mOption);
			openWebFragment.setArguments(bundle);
			openWebFragment.setStatusBarListener(mStatusBarListener);
			// commit() only schedules the add, so the fragment's WebView is not available right
			// after this line.
			getSupportFragmentManager().beginTransaction().add(R.id.fxc_kh_content_main, openWebFragment).commit();
		}
		String requestInitPermission = ConfigManager.getInstance().getSystemConfigValue("FXC.requestInitPermission");
		if ("true".equals(requestInitPermission)) {
			TKPermission.with(this)
					.permissions(new String[]{Manifest.permission.READ_PHONE_STATE})
					.request(new AbsPermissionCallback(this, ResourceUtil.getString(this,"TK_PERMISSION_DENIED_COMMON")) {
						@Override
						public void onGrant() {
						}
					});
		}
	}

	/**
	 * 发送 60028 消息，takeType 为 "0"
	 * @param view
	 */
	public void newPage(View view){
		// JSONObject.put with String values cannot throw here, and the catch exists only because
		// the exception is checked. mOption is never null after onCreate, so getModuleName is
		// reached with the fallback option too.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("takeType", "0");
			jsonObject.put("readString", "我是王小明，我已知晓证券市场风险，已阅读且充分理解开户协议条款并自愿在示例证券开户。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppMessage message = new AppMessage(mOption.getModuleName(), 60028, jsonObject);
		MessageManager.getInstance(this).sendMessage(message);
	}

	/**
	 * Same as newPage, but with takeType "1".
	 */
	public void newPage2(View view){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("takeType", "1");
			jsonObject.put("readString", "我是王小明，我已知晓证券市场风险，已阅读且充分理解开户协议条款并自愿在示例证券开户。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppMessage message = new AppMessage(mOption.getModuleName(), 60028, jsonObject);
		MessageManager.getInstance(this).sendMessage(message);
	}
	/**
	 * Same as newPage, but with takeType "2".
	 */
	public void newPage3(View view){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("takeType", "2");
			jsonObject.put("readString", "我是王小明，我已知晓证券市场风险，已阅读且充分理解开户协议条款并自愿在示例证券开户。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppMessage message = new AppMessage(mOption.getModuleName(), 60028, jsonObject);
		MessageManager.getInstance(this).sendMessage(message);
	}

	/**
	 * Callbacks from the web fragment that let the page drive the status bar and the title.
	 */
	private OpenWebFragment.WebStatusBarListener mStatusBarListener = new OpenWebFragment.WebStatusBarListener() {
		@Override
		public void onStatusColor(String color) {
			// An empty colour is ignored. A non-empty one must be a string Color.parseColor
			// accepts, such as "#RRGGBB"; anything else throws IllegalArgumentException.
			if (!TextUtils.isEmpty(color)) {
				statusBarColor = Color.parseColor(color);
				StatusBarUtil.setRootViewFitsSystemWindows(OpenMainActivity.this, true);
				StatusBarUtil.setStatusBarColor(OpenMainActivity.this, statusBarColor);
				// The title view is recoloured only if it was built; in full-screen or untitled
				// mode only the system status bar changes.
				if (showTitleBar && mStatusBar != null) {
					mStatusBar.setBackgroundColor(statusBarColor);
				}
			}
		}

		@Override
		public void onStatusStyle(boolean isLightStyle) {
			// Stored so that onResume applies the same style again when the activity returns to
			// the foreground.
			isLightStatusStyle = isLightStyle;
			if (isLightStatusStyle) {
				findViewById(R.id.fxc_kh_content_main).setBackgroundResource(android.R.color.background_dark);
				StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, false);
			} else {
				StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, true);
			}
		}


		@Override
		public void onTitleChanged(String title) {
			// The page title replaces the bar text only when the option enabled title changes and
			// the bar exists.
			if (isChangeTitle) {
				mTitleStr = title;
				mTvTitle.setText(mTitleStr);
			}
		}

	};

	/**
	 * Order of checks: close an open framework keyboard, else let the web page go back, else use
	 * the double-press exit.
	 */
	@Override
	public void onBackPressed() {
		if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
			KeyboardManager.getInstance().dismiss();
		} else {
			// The page handles back only when the fragment has a WebView and either H5-complete
			// checking is off or the page has finished loading. This means a page that is still
			// loading falls through to the exit logic.
			if (openWebFragment instanceof BaseWebFragment
					&& openWebFragment.getWebView() != null
					&& (!TKOpenPluginConfig.isUseH5Complete() || openWebFragment.getWebView().isLoadComplete())) {
				goBack();
			} else {
				long currentPressedKeyTime = System.currentTimeMillis();
				// Example: a press at t=10000 shows the toast and stores 10000. A press at 11500
				// (1500 ≤ 2000) finishes, while a press at 12500 (2500 > 2000) shows the toast
				// again and restarts the window.
				if (currentPressedKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mFirstPressedBackKeyTime = currentPressedKeyTime;
				} else {
					finish();
					mFirstPressedBackKeyTime = 0;
				}
			}
		}
	}

	/**
	 * The order matters: the option fields must be set before initTitleView reads them, and the
	 * title bar is built before the fragment is attached. The activity is then pushed onto the
	 * framework stack under its class name.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxc_kh_activity_main);
		// WEB调试功能
		if (com.android.thinkive.framework.util.Log.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebViewCompat.setWebContentsDebuggingEnabled(true);
		}

		if ((mOption = (OpenPluginOption) getIntent().getParcelableExtra("open_plugin_option"))
				== null) {
			mOption = new OpenPluginOption();// 避免 NPE
		}

		isCloseTopView = mOption.isCloseTopView();
		isTKH5 = mOption.isTKH5();
		// Full-screen mode is on if either the option requests it or the global immersion config
		// is set.
		isUseFullScreenH5 = mOption.isUseFullScreenH5() || TKOpenPluginConfig.isImmersion();
		// The light style is chosen by an option statusStyle of "1" or by the global "night" skin.
		isLightStatusStyle = "1".equals(mOption.getStatusStyle())
				|| "night".equals(TKOpenPluginConfig.getSkin());
		String userCustomColor = mOption.getStatusColor();
		String skinDefStatusColor = TKOpenPluginConfig.getSkinColor();
		// Precedence for the colour: full-screen gives transparent, then the user's statusColor,
		// then the skin colour, then white. Example: not full-screen, no user colour, skin
		// "#3366FF" gives #3366FF.
		statusBarColor = isUseFullScreenH5 ? Color.parseColor("#00000000") :
				!TextUtils.isEmpty(userCustomColor) ? Color.parseColor(userCustomColor) :
						!TextUtils.isEmpty(skinDefStatusColor) ? Color.parseColor(skinDefStatusColor) :
								Color.parseColor("#FFFFFF");

		// In full-screen mode the root view does not fit system windows, so the content draws
		// under the translucent status bar.
		if (isUseFullScreenH5) {
			StatusBarUtil.setRootViewFitsSystemWindows(this, false);
		} else {
			StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		}
		StatusBarUtil.setTranslucentStatus(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		mTitleStr = mOption.getTitle();
		// Without a title, or in full-screen mode, no title bar is built; the button flags stay
		// false and the colours stay 0.
		if (!TextUtils.isEmpty(mTitleStr) && !isUseFullScreenH5) {
			isChangeTitle = mOption.isChangeTitle();
			isShowBackBtn = mOption.isShowBackBtn();
			isShowCloseBtn = mOption.isShowCloseBtn();

			// A missing title colour or button colour defaults to white.
			mTitleColor = Color.parseColor(TextUtils.isEmpty(mOption.getTitleColor()) ?
					"#FFFFFF" : mOption.getTitleColor());
			mBtnColor = Color.parseColor(TextUtils.isEmpty(mOption.getBtnColor()) ?
					"#FFFFFF" : mOption.getBtnColor());
			initTitleView();
			showTitleBar = true;
		}
		initWebViews();

		// 推入堆栈
		ThinkiveInitializer.getInstance().pushActivity(getClass().getName(), this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the pushActivity in onCreate, keyed by the same class name.
		ThinkiveInitializer.getInstance().popActivity(getClass().getName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the latest style and colour stored by onCreate or the listener each time the
		// activity comes back to the foreground.
		if (isLightStatusStyle) {
			findViewById(R.id.fxc_kh_content_main).setBackgroundResource(android.R.color.background_dark);
			StatusBarUtil.setStatusBarDarkTheme(this, false);
		} else {
			StatusBarUtil.setStatusBarDarkTheme(this, true);
		}
		StatusBarUtil.setStatusBarColor(this, statusBarColor);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the activity becomes visible, so cookies the page set in the meantime
		// are copied again.
		syncMyCookies();
	}
}
