/*
 * Hosts a web page in a fragment that adds a native toolbar, a progress bar, a retry view and a
 * menu, and links the page to native code through bridge plugins. onViewCreated builds the web
 * engine, adds request headers, a user agent and plugins, and then calls the subclass hook
 * onReady. Most public setters throw until that step has run. Page callbacks from the engine move
 * a small page-state machine between progress, loaded content and the retry view, and reapply the
 * title and menu that the page set through the WebView bridge. File-chooser requests go through
 * permission checks, a chooser dialog and activity results, while fields hold the pending callback
 * and capture Uri until resetState clears them.
 */
package velrodor.hybrid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velrodor.sdk.hybrid.widget.WebImageButton;
import app.compat.ResourceUtils;
import app.taf.DeviceInfo;
import app.cache2.CachedUrlLoader;
import hybrid.plugins.AppPlugin;
import hybrid.plugins.NetworkPlugin;
import hybrid.plugins.StatisticsPlugin;
import hybrid.plugins.StoragePlugin;
import hybrid.plugins.TafPlugin;
import hybrid.plugins.WidgetPlugin;
import app.stat.taf.PageTracker;
import app.util.AppContext;
import app.io.StringUtils;
import ui.web.BaseWebView;
import ui.web.WebViewFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment for hybrid pages. Subclasses supply onReady, which runs once the engine is usable,
 * and openInPage, which handles the bridge's in-app open requests. The fragment is also the
 * engine's host, so the engine reports navigation, errors, fullscreen and file requests back
 * through the overridden callbacks below.
 */
public abstract class HybridFragment extends Fragment implements BaseWebView.Host {

    /**
     * The only progress style compared against. Any other value passed in the arguments selects
     * the indeterminate spinner instead of the horizontal bar.
     */
    private static final int PROGRESS_TYPE_HORIZONTAL = 1;

    /**
     * THEME_TYPE_DARK swaps in dark toolbar assets in onCreateView. The value is also sent to
     * pages in the X-UP-THEME header and returned by the bridge method getThemeType.
     */
    private static final int THEME_TYPE_NORMAL = 1;
    private static final int THEME_TYPE_DARK = 2;

    /**
     * Activity request codes for the three file-picking flows. onActivityResult handles only these
     * and forwards every other code to the web engine.
     */
    private static final int REQUEST_CODE_INPUT_FILE = 200;
    private static final int REQUEST_CODE_IMAGE_PICK = 201;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 202;

    /**
     * Permission request codes for the same three flows. They let onRequestPermissionsResult
     * relaunch the right flow and pass every other code to the web engine.
     */
    private static final int PERMISSION_CODE_INPUT_FILE = 100;
    private static final int PERMISSION_CODE_IMAGE_PICK = 101;
    private static final int PERMISSION_CODE_IMAGE_CAPTURE = 102;

    /**
     * The page state goes to PROGRESS on onPageReset and then to SUCCESS on onPageLoaded or ERROR
     * on onPageError. ERROR outlasts a later onPageLoaded until the next reset.
     */
    private static final int PAGE_STATE_NONE = 0;
    private static final int PAGE_STATE_PROGRESS = 1;
    private static final int PAGE_STATE_SUCCESS = 2;
    private static final int PAGE_STATE_ERROR = 3;

    /**
     * A toolbar tap counts as quick when it comes within this many milliseconds of the previous
     * tap. The click handler shows how TAP_COUNT becomes the number of taps needed.
     */
    private static final int TAP_DURATION = 500;
    private static final int TAP_COUNT = 5;

    private View mToolbar;
    private FrameLayout mTitleLayoutContainer;
    private ImageView mBackIcon;
    private ImageView mCloseIcon;
    private View mTitleLayout;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private WebImageButton mTitleImage;
    private ImageView mMenuIcon;
    private WebImageButton mMenuFirst;
    private WebImageButton mMenuSecond;
    private TextView mMenuText;
    private View mDebugTrigger;

    private View mRetryView;
    private View mRetryBtn;

    private ProgressBar progressBar;
    private ProgressBar progress;
    private ViewGroup mContainer;
    private FrameLayout mWebContainer;

    private BaseWebView mWebCore;
    private View mWebView;
    private FullscreenContainer mFullscreenContainer;
    private BaseWebView.ActionCallback mCustomViewCallback;

    private boolean mResumed;
    /**
     * Time of the previous toolbar tap from SystemClock.elapsedRealtime. It starts at zero, so a
     * first tap is measured against time since boot and resets the count.
     */
    private long mLastTapTime;
    private int mTapCount;

    /**
     * Cached pixel offset for the popup drop-down. Zero means it has not been read from resources
     * yet.
     */
    private int mPopupYOffset;
    private PopupWindow mPopupMenu;
    private List<MenuItem> mMenuItems;

    /**
     * Created on the first horizontal progress run and reused afterwards. Its callback advances
     * the bar, and hideProgress and onDestroyView clear its queue.
     */
    private Handler mHandler;
    /**
     * True only between onViewCreated and onDestroyView, and checked by ensureCreated. mViewAlive
     * instead spans onCreateView to onDestroyView and guards the async script-load callback.
     */
    private boolean mCreated;
    private boolean mViewAlive;
    /**
     * Left-aligned-title flag from the last setPageTitle call, reapplied in onPageLoaded while a
     * bridge title or icon is set.
     */
    private boolean mChangeTitleLeft;
    private int mPageState;

    /**
     * Defaults that onCreate resets and then overrides from the PROGRESS_TYPE, THEME_TYPE and
     * IGNORE_SSL_ERROR arguments. onViewCreated passes the SSL flag to the engine factory.
     */
    protected int mProgressType = PROGRESS_TYPE_HORIZONTAL;
    protected int mThemeType = THEME_TYPE_NORMAL;
    protected boolean mIgnoreSSLError = false;

    private WebViewBridge mWebViewBridge;
    private UserBridge mUserBridge;

    private UserInfo mUserInfo;
    private FeatureProvider mFeatureProvider;
    private Window mWindow;
    /**
     * Pending file request from the engine. It is answered once: with the picked Uri in
     * onActivityResult, or with null through resetState(true) on cancel, denial or failure.
     */
    private BaseWebView.FileCallback mUploadFilePathCallback;
    /**
     * Accept type of the pending request. It sets the intent type for the generic picker and
     * chooses photo or video capture.
     */
    private String mAcceptType;
    /**
     * Output Uri given to the camera app. It is used as the result when the returned Intent
     * carries no data.
     */
    private Uri mImageUri;
    private File mTempFile;

    /**
     * Requested orientation saved before a fullscreen custom view forces landscape, and restored
     * in onExitFullscreen.
     */
    private int mOldOrientation;
    private ImageChooseDialog mImageChooseDialog;
    /**
     * Loader for a script fetched for the current URL after each successful load. reload cancels
     * it, and startJsInject replaces it when the URL changes.
     */
    private CachedUrlLoader mJsInject;

    /**
     * Plugins added before the engine exists. onViewCreated registers them in insertion order and
     * then empties the list.
     */
    private List<BasePlugin> mPendingPlugins = new ArrayList<>();

    /**
     * Hosts treated as internal, matched case-insensitively. Entries may be exact hosts, '*.'
     * suffix patterns or a single '*'. Null means no host is ever treated as external.
     */
    private Set<String> mInternalHosts;
    /**
     * Current page URL with query and fragment stripped, used as the key for tracker start and end
     * events. It is cleared after a page error.
     */
    private String mRefererUrl;

    private boolean pendingSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressType = PROGRESS_TYPE_HORIZONTAL;
        mThemeType = THEME_TYPE_NORMAL;
        mIgnoreSSLError = false;

        Bundle bundle = getArguments();
        // Missing keys fall back to the same defaults, so the arguments may carry any subset of
        // the three options.
        if (bundle != null && !bundle.isEmpty()) {
            mProgressType = bundle.getInt("PROGRESS_TYPE", PROGRESS_TYPE_HORIZONTAL);
            mThemeType = bundle.getInt("THEME_TYPE", THEME_TYPE_NORMAL);
            mIgnoreSSLError = bundle.getBoolean("IGNORE_SSL_ERROR", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout must contain every id looked up below. A missing view would throw a
        // NullPointerException when its listener is set.
        view = inflater.inflate(R.layout.uphybrid_main_fragment, container, false);

        mToolbar = view.findViewById(R.id.uphybrid_toolbar);
        mTitleLayoutContainer = (FrameLayout) view.findViewById(R.id.uphybrid_title_layout);
        mBackIcon = (ImageView) view.findViewById(R.id.uphybrid_back_btn);
        mCloseIcon = (ImageView) view.findViewById(R.id.uphybrid_close_btn);
        mBackIcon.setOnClickListener(mClick);
        mCloseIcon.setOnClickListener(mClick);
        mTitleLayout = view.findViewById(R.id.uphybrid_title_content);
        mTitleText = (TextView) view.findViewById(R.id.uphybrid_title);
        mSubTitleText = (TextView) view.findViewById(R.id.uphybrid_title_sub);
        mTitleImage = (WebImageButton) view.findViewById(R.id.uphybrid_title_image);
        // The title image is display-only: it is drawn as a circle and disabled so it takes no
        // clicks.
        mTitleImage.setEnabled(false);
        mTitleImage.setCircle(true);
        progressBar = (ProgressBar) view.findViewById(R.id.uphybrid_progressbar);
        progress = (ProgressBar) view.findViewById(R.id.uphybrid_progress);

        mContainer = view.findViewById(R.id.uphybrid_container);
        mWebContainer = view.findViewById(R.id.uphybrid_web_container);

        mMenuIcon = (ImageView) view.findViewById(R.id.uphybrid_right_btn);
        mMenuFirst = (WebImageButton) view.findViewById(R.id.uphybrid_right_btn1);
        mMenuSecond = (WebImageButton) view.findViewById(R.id.uphybrid_right_btn2);
        mMenuText = (TextView) view.findViewById(R.id.uphybrid_right_text);

        mDebugTrigger = view.findViewById(R.id.uphybrid_debug_tag);
        // The debug button appears only when the debug preference is set. The quick-tap run on the
        // toolbar opens the same dialog whether or not it is set.
        if (isDebugMode(getContext())) {
            mDebugTrigger.setVisibility(View.VISIBLE);
        }

        // Every toolbar view shares the mClick listener, which tells them apart by identity.
        mToolbar.setOnClickListener(mClick);
        mMenuIcon.setOnClickListener(mClick);
        mMenuFirst.setOnClickListener(mClick);
        mMenuSecond.setOnClickListener(mClick);
        mMenuText.setOnClickListener(mClick);
        mDebugTrigger.setOnClickListener(mClick);

        // Only the dark theme replaces assets; the normal theme keeps the layout's defaults.
        if (mThemeType == THEME_TYPE_DARK) {
            applyThemeColors();
        }
        // Marked alive before the engine exists, so the script-load callback can check it from
        // this point on.
        mViewAlive = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();
        // The engine type comes from the UPHYBRID_DISABLE_X5 preference, and the debug preference
        // is passed on to the engine as well.
        boolean enableX5 = !isX5Disabled(context);
        boolean debug = isDebugMode(context);
        mWebCore = WebViewFactory.create(getContext(), enableX5, mIgnoreSSLError, debug);
        mWebCore.setHost(this);
        mWebView = mWebCore.getView();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebContainer.addView(mWebView);
        // Every layout change of the web view is forwarded to the page as a sizeChange event
        // through mLayoutListener.
        mWebView.addOnLayoutChangeListener(mLayoutListener);

        // Base headers registered with the engine. setUserInfo later adds or removes the login
        // headers, and setHeader adds arbitrary ones.
        mWebCore.addHeader("X-GUID", DeviceInfo.getGuid(context));
        mWebCore.addHeader("X-XUA", DeviceInfo.getXua(context));
        mWebCore.addHeader("X-UP-THEME", String.valueOf(mThemeType));

        String version = getUserAgentVersion(context);
        String channel = getUserAgentChannel(context);
        String appVer = getAppVersion();
        String aid = getAppPackageName();
        String deviceModel = DeviceInfo.getDeviceModel(context);
        // Example: version 1.0, an empty channel, versionName 2.3 and package p.q give
        // "UPHybridSDK/1.0 (; 2.3; p.q; <model>)". If package info cannot be read, the helper
        // returns null and the text "null" is concatenated.
        mWebCore.setUserAgent("UPHybridSDK/" + version + " (" + channel + "; " + appVer + "; " + aid + "; " + deviceModel + ")");
        // From here on, ensureCreated passes, so public setters, addPlugin and bridge calls reach
        // the engine directly.
        mCreated = true;
        mPageState = PAGE_STATE_NONE;
        // The two inner bridges are kept in fields so clicks, lifecycle callbacks and user changes
        // can dispatch events through them. The six stock plugins are registered without keeping
        // references.
        mWebViewBridge = new WebViewBridge();
        mUserBridge = new UserBridge();

        mWebCore.addBridgeHandler(mWebViewBridge);
        mWebCore.addBridgeHandler(mUserBridge);

        mWebCore.addBridgeHandler(new AppPlugin());
        mWebCore.addBridgeHandler(new NetworkPlugin());
        mWebCore.addBridgeHandler(new StoragePlugin());
        mWebCore.addBridgeHandler(new WidgetPlugin());
        mWebCore.addBridgeHandler(new TafPlugin());
        mWebCore.addBridgeHandler(new StatisticsPlugin());

        // Flushes plugins queued by addPlugin before creation. Null entries are skipped.
        if (!mPendingPlugins.isEmpty()) {
            for (BasePlugin plugin : mPendingPlugins) {
                if (plugin != null) {
                    mWebCore.addBridgeHandler(plugin);
                }
            }
            mPendingPlugins.clear();
        }
        // onReady runs last, once headers, user agent and all plugins are in place, so a subclass
        // can safely load its first URL there.
        onReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        mWebCore.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mWebCore.onResume();
        // Each resume sends a visible event and a tracker start. The start reuses the stored page
        // URL rather than recomputing it, so nothing is sent if no page has loaded or the last one
        // failed.
        notifyVisible();
        reportPageStart(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        mWebCore.onPause();
        // The pause side sends an invisible event and ends the tracked page without clearing the
        // stored URL, so the next resume restarts it.
        notifyInvisible();
        reportPageEnd(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebCore.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewAlive = false;
        mCreated = false;
        // resetState(true) answers any open file request with null and dismisses the chooser
        // dialog before the engine is destroyed.
        resetState(true);
        mWebCore.onDestroy();
        // Drops pending progress ticks so the handler no longer updates the bar once the view is
        // gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private final View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mToolbar) {
                // 连续快速点击标题栏达到次数后打开调试菜单
                if (mTapCount >= TAP_COUNT) {
                    mTapCount = 0;
                    openDebugDialog();
                } else {
                    // Trace: the first tap resets the count to 0, and taps two to six, each within
                    // 500 ms of the previous one, raise it to 5. The seventh tap then opens the
                    // dialog whatever its timing. Any gap longer than 500 ms drops the count back
                    // to 0.
                    long cur = SystemClock.elapsedRealtime();
                    long diff = cur - mLastTapTime;
                    if (diff <= TAP_DURATION) {
                        mTapCount++;
                    } else {
                        mTapCount = 0;
                    }
                    mLastTapTime = cur;
                }
            } else if (v == mBackIcon) {
                // Back walks web history first. When goBack reports there is nowhere to go, the
                // host activity finishes. A subclass returning false from allowsBackNavigation
                // makes this button do nothing.
                if (allowsBackNavigation()) {
                    if (!mWebCore.goBack()) {
                        finishHostActivity();
                    }
                }
            } else if (v == mCloseIcon) {
                finishHostActivity();
            } else if (v == mMenuFirst || v == mMenuSecond || v == mMenuText) {
                // In the single-item and two-icon layouts, updateMenu sets the item id as the
                // view's tag. An empty id sends no click to the page.
                String id = (String) v.getTag();
                if (!TextUtils.isEmpty(id)) {
                    mWebViewBridge.sendMenuClick(id);
                }
            } else if (v == mMenuIcon) {
                // The overflow icon's tag holds the whole item list when updateMenu chose the
                // popup layout.
                if (v.getTag() instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<MenuItem> menuList = (List<MenuItem>) v.getTag();
                    showMenuPopup(menuList);
                }
            } else if (v == mRetryBtn) {
                reload();
            } else if (v == mDebugTrigger) {
                openDebugDialog();
            }
        }
    };

    /**
     * The view is inflated against mContainer for layout params but not attached; showErrorView
     * adds it. The retry button shares the mClick listener, which calls reload.
     */
    protected View createRetryView() {
        View retryView = LayoutInflater.from(getContext()).inflate(R.layout.uphybrid_main_blank, mContainer, false);

        mRetryBtn = retryView.findViewById(R.id.uphybrid_retry);
        mRetryBtn.setOnClickListener(mClick);
        return retryView;
    }

    /**
     * Builds a plain dialog in code that shows the current URL, a URL field and a script field,
     * with buttons to open, copy, go forward, go back, reload, load a console, run a script and
     * close. Every button dismisses the dialog after acting.
     */
    private void openDebugDialog() {
        final Activity activity = getActivity();
        // Returns without building anything when the fragment is detached, since the dialog needs
        // an activity context.
        if (activity == null || !isAdded()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setText("WebView测试菜单");
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView, params);
        TextView textViewUrl = new TextView(activity);
        textViewUrl.setText(mWebCore.getCurrentUrl());
        textViewUrl.setTextSize(18);
        textViewUrl.setTextColor(Color.BLUE);
        linearLayout.addView(textViewUrl, params);
        final EditText editText = new EditText(activity);
        editText.setHint("请输入URL");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        linearLayout.addView(editText, params);
        final EditText editTextJs = new EditText(activity);
        editTextJs.setHint("请输入javascript");
        editTextJs.setInputType(InputType.TYPE_CLASS_TEXT);
        linearLayout.addView(editTextJs, params);
        Button openUrl = new Button(activity);
        openUrl.setText("打开URL");
        openUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editText.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    // The typed URL first goes through shouldOverrideUrl, which handles external
                    // hosts and app schemes exactly as it does for page navigation. Only when that
                    // declines is the URL loaded with openUrl.
                    if (!shouldOverrideUrl(url)) {
                        openUrl(url);
                    }
                }
                dialog.dismiss();
            }
        });
        linearLayout.addView(openUrl, params);
        Button copy = new Button(activity);
        copy.setText("复制URL");
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mWebCore.getCurrentUrl();
                // Copies only when a current URL exists; the clip label is URL.
                if (!TextUtils.isEmpty(url)) {
                    ClipboardManager clipMan = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipMan.setPrimaryClip(ClipData.newPlainText("URL", url));
                }
                dialog.dismiss();
            }
        });
        linearLayout.addView(copy, params);
        Button forward = new Button(activity);
        forward.setText("前进");
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebCore.goForward();
                dialog.dismiss();
            }
        });
        linearLayout.addView(forward, params);
        Button back = new Button(activity);
        back.setText("后退");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebCore.goBack();
                dialog.dismiss();
            }
        });
        linearLayout.addView(back, params);
        Button refresh = new Button(activity);
        refresh.setText("刷新");
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                dialog.dismiss();
            }
        });
        linearLayout.addView(refresh, params);

        Button debug = new Button(activity);
        debug.setText("页面调试");
        debug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Injects a script element that loads a remote in-page debugging console and
                // initializes it once it has loaded.
                String js = "javascript:(function () { " +
                        "var script = document.createElement('script'); " +
                        "script.src='//cdn.jsdelivr.net/npm/eruda'; " +
                        "document.body.appendChild(script); " +
                        "script.onload = function () { " +
                        "eruda.init() " +
                        "} " +
                        "})();";
                mWebCore.evaluateJavascript(js, null);
                dialog.dismiss();
            }
        });
        linearLayout.addView(debug, params);
        final Button execJs = new Button(activity);
        execJs.setText("执行javascript");

        execJs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String js = editTextJs.getText().toString();
                if (!TextUtils.isEmpty(js)) {
                    // The typed code is prefixed with "javascript:" and run. The string result the
                    // engine returns is shown in a long toast.
                    js = "javascript:" + js;
                    mWebCore.evaluateJavascript(js, new BaseWebView.ScriptCallback() {
                        @Override
                        public void onResult(String value) {
                            Toast.makeText(getContext(), value, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                dialog.dismiss();
            }
        });

        linearLayout.addView(execJs, params);

        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linearLayout.addView(close, params);
        scrollView.addView(linearLayout);
        dialog.setContentView(scrollView);
        dialog.show();
    }

    public void setToolbarVisible(boolean v) {
        ensureCreated();
        this.mToolbar.setVisibility(v ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the values so onPageLoaded can reapply them, then updates the views at once.
     * onPageReset clears the title and subtitle on the next navigation but keeps the icon.
     */
    public void setPageTitle(String title, String subTitle, String icon, boolean changeTitleLeft) {
        ensureCreated();
        this.mTitle = title;
        this.mSubTitle = subTitle;
        this.mIcon = icon;
        this.mChangeTitleLeft = changeTitleLeft;
        updateTitleViews(title, subTitle, icon, changeTitleLeft);
    }

    public void setToolbarColor(int color) {
        ensureCreated();
        mToolbar.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        ensureCreated();
        mTitleText.setTextColor(color);
        mSubTitleText.setTextColor(color);
        mMenuText.setTextColor(color);
    }

    public void setBackIcon(Drawable icon) {
        ensureCreated();
        mBackIcon.setImageDrawable(icon);
    }

    public void setCloseIcon(Drawable d) {
        ensureCreated();
        mCloseIcon.setImageDrawable(d);
    }

    public void setWebEventListener(BaseWebView.TouchInterceptor interceptor) {
        ensureCreated();
        mWebCore.setTouchInterceptor(interceptor);
    }

    /**
     * Looks up the window once and caches it. getActivity is used directly, so the fragment must
     * be attached.
     */
    public void setStatusBarColor(int color) {
        ensureCreated();
        if (mWindow == null) {
            mWindow = getActivity().getWindow();
        }
        AppContext.setStatusBarColor(mWindow, color);
    }

    public void setFeatureProvider(FeatureProvider listener) {
        mFeatureProvider = listener;
    }

    /**
     * Hosts outside mInternalHosts are not loaded but offered in a confirmation dialog that opens
     * them outside the app. Every other URL, including one with no host, loads in the web view.
     */
    public void openUrl(String url) {
        ensureCreated();
        final Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String query = uri.getQuery();

        String host = uri.getHost();
        if (isExternalUrl(host)) {
            final ExternalLinkDialog d = new ExternalLinkDialog();
            d.setUrl(uri);
            d.show(getChildFragmentManager(), "uphybrid_go_external_dialog");
        } else {
            mWebCore.loadUrl(url);
        }
    }

    public void executeJavascript(String js) {
        ensureCreated();
        mWebCore.evaluateJavascript(js, null);
    }

    /**
     * Returns true when the press was consumed: an open fullscreen view is closed first, otherwise
     * web history goes back. False tells the host to handle back itself, which includes the case
     * before the view is created.
     */
    public boolean handleBackPressed() {
        if (!mCreated) {
            return false;
        }
        if (mFullscreenContainer != null) {
            onExitFullscreen();
            return true;
        }
        if (pendingSync) {
            return false;
        }
        return mWebCore.goBack();
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * Called at the end of onViewCreated, after headers, user agent and plugins are registered.
     */
    public abstract void onReady();

    /**
     * Called when the page's bridge open method asks for an in-app URL without the external flag.
     * The subclass decides where it opens.
     */
    public abstract void openInPage(String url);

    public void reload() {
        ensureCreated();
        // Cancels the pending script fetch before reloading so its result for the old load is
        // dropped.
        cancelJsQuery();
        mWebCore.reload();
    }

    @Override
    public void onPageReset() {
        // A new navigation hides the retry view left by a previous error, starts the progress bar
        // and forgets the previous page's menu, title and subtitle. The next onPageLoaded
        // therefore falls back to the document title unless the new page calls setTitle or an icon
        // is still set.
        if (mPageState == PAGE_STATE_ERROR) {
            showErrorView(false);
        }
        mPageState = PAGE_STATE_PROGRESS;
        startProgress();
        mMenuItems = null;
        mTitle = "";
        mSubTitle = "";
    }

    @Override
    public void onPageLoaded() {
        hideProgress();
        // After an error, only the progress bar is hidden here. The retry view, empty title and
        // empty menu set by onPageError stay in place.
        if (mPageState == PAGE_STATE_ERROR) {
            return;
        }
        mPageState = PAGE_STATE_SUCCESS;
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setHorizontalScrollBarEnabled(true);
        // With neither a bridge title nor an icon, the document title is shown centered and
        // without a subtitle change. Otherwise the stored values and alignment are reapplied.
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mIcon)) {
            updateTitleViews(mWebCore.getTitle(), mSubTitle, mIcon, false);
        } else {
            updateTitleViews(mTitle, mSubTitle, mIcon, mChangeTitleLeft);
        }
        updateMenu(mMenuItems);
        // Then, in order: the page gets onload, the tracker recomputes the page URL with force,
        // and the per-URL script fetch starts.
        mWebViewBridge.notifyLoad();
        reportPageStart(true);
        startJsInject();
    }

    @Override
    public void onWebStateChanged() {
        int state;
        // Close is shown only while the engine can go back. With no history, the back button
        // already finishes the activity.
        if (mWebCore.canGoBack()) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }
        mCloseIcon.setVisibility(state);
        if (pendingSync) {
            mWebCore.clearCache();
            pendingSync = false;
        }
    }

    @Override
    public void onPageError(int errorCode) {
        mPageState = PAGE_STATE_ERROR;
        showErrorView(true);
        // INVISIBLE rather than GONE keeps the web view's layout in place while the retry view is
        // shown.
        mWebView.setVisibility(View.INVISIBLE);
        hideProgress();
        updateTitleViews("", "", "", false);
        updateMenu(null);
        // Ending with isError clears the stored page URL, so later resumes send no start event
        // until a page loads successfully.
        reportPageEnd(true);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_INPUT_FILE || requestCode == REQUEST_CODE_IMAGE_PICK
                || requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Gallery and file pickers return the Uri in the Intent. A camera capture written
                // to EXTRA_OUTPUT may return no data, in which case the saved output Uri is used,
                // and this may still be null.
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    uri = mImageUri;
                }
                if (mUploadFilePathCallback != null) {
                    mUploadFilePathCallback.onReceiveValue(uri);
                }
                // resetState(false) clears the fields without a second null answer, because the
                // callback has just received its value.
                resetState(false);
            } else {
                // A cancelled or failed picker answers the pending request with null.
                resetState(true);
            }
        } else {
            mWebCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CODE_INPUT_FILE || requestCode == PERMISSION_CODE_IMAGE_PICK || requestCode == PERMISSION_CODE_IMAGE_CAPTURE) {
            boolean grant = true;
            // A null or empty results array leaves grant true, so the flow relaunches as if
            // granted.
            if (grantResults != null && grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        grant = false;
                        break;
                    }
                }
            }
            if (grant) {
                // Relaunching with checkPermission false skips the check this time, so the flow
                // cannot loop on the same request.
                if (requestCode == PERMISSION_CODE_IMAGE_PICK) {
                    launchImagePicker(false);
                } else if (requestCode == PERMISSION_CODE_IMAGE_CAPTURE) {
                    launchCamera(false);
                } else {
                    launchFileChooser(false);
                }
            } else {
                // On denial, a toast is shown and the pending file request is answered with null.
                Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                resetState(true);
            }
        } else {
            mWebCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onPermissionRequest(BaseWebView.PermissionRequest request) {
        return false;
    }

    @Override
    public boolean onJsAlert(String url, String message, BaseWebView.ConfirmCallback callback) {
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message, BaseWebView.ConfirmCallback callback) {
        return false;
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, BaseWebView.ResultCallback callback) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, BaseWebView.ActionCallback callback) {
        if (!isAdded()) {
            return;
        }
        // Only one custom view is shown at a time. A second request gets its callback invoked at
        // once, the same call onExitFullscreen makes when leaving fullscreen.
        if (mFullscreenContainer != null) {
            if (callback != null) {
                callback.onAction();
            }
            return;
        }
        mCustomViewCallback = callback;
        mFullscreenContainer = new FullscreenContainer(getContext());
        // Saved before landscape is forced so onExitFullscreen can restore it.
        mOldOrientation = getActivity().getRequestedOrientation();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFullscreenContainer.addView(view, params);
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(mFullscreenContainer, params);
        setFullscreen(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onExitFullscreen() {
        if (!isAdded()) {
            return;
        }
        // Returns false-free and does nothing when no fullscreen view is open, which lets
        // handleBackPressed and the engine call this freely.
        if (mFullscreenContainer == null) {
            return;
        }
        Window window = getActivity().getWindow();
        ((ViewGroup) window.getDecorView()).removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onAction();
        }
        // The view is removed before the callback runs and the fields are cleared, so a repeated
        // exit is a no-op. Window flags and orientation are then restored.
        mCustomViewCallback = null;
        setFullscreen(false);
        getActivity().setRequestedOrientation(mOldOrientation);
    }

    @Override
    public void onOpenFileChooser(BaseWebView.FileCallback uploadFile, String acceptType, boolean capture) {
        // Answers any earlier pending request with null before storing the new one, so at most one
        // callback is outstanding.
        resetState(true);
        mUploadFilePathCallback = uploadFile;
        mAcceptType = acceptType;
        // Image and video types go straight to the camera when capture is requested, and otherwise
        // to a camera-or-gallery dialog. For example, "image/png" without capture shows the
        // dialog, while "application/pdf" opens the generic content picker.
        if (StringUtils.startsWithIgnoreCase(acceptType, "image/")
                || StringUtils.startsWithIgnoreCase(acceptType, "video/")) {
            if (capture) {
                launchCamera(true);
            } else {
                showImageChooser();
            }
        } else {
            launchFileChooser(true);
        }
    }

    @Override
    public void onOpenExternal(String url, String mimeType, String filename) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    protected BaseWebView getWebView() {
        return mWebCore;
    }

    public String getCurrentUrl() {
        ensureCreated();
        return mWebCore.getCurrentUrl();
    }

    public int getPageState() {
        return mPageState;
    }

    /**
     * A null plugin is ignored. Before onViewCreated the plugin is queued; afterwards it is
     * registered at once.
     */
    public void addPlugin(BasePlugin plugin) {
        if (plugin == null) {
            return;
        }
        if (mCreated) {
            mWebCore.addBridgeHandler(plugin);
        } else {
            mPendingPlugins.add(plugin);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        mWebCore.setScrollEnabled(enabled);
    }

    public void setHeader(String name, String value) {
        ensureCreated();
        mWebCore.addHeader(name, value);
    }

    public void addJsInterface(Object module, String namespace) {
        ensureCreated();
        mWebCore.addJavascriptInterface(module, namespace);
    }

    /**
     * A non-null user registers six identity headers and X-UP-LOGIN=1. Null removes them and sets
     * X-UP-LOGIN=0. Either way, the page then receives a userChange event built from the new
     * value.
     */
    public void setUserInfo(UserInfo userInfo) {
        ensureCreated();
        mUserInfo = userInfo;
        if (userInfo != null) {
            mWebCore.addHeader("X-UP-CID", mUserInfo.cid);
            mWebCore.addHeader("X-UP-UID", mUserInfo.uid);
            mWebCore.addHeader("X-UP-SIGN", mUserInfo.sign);
            mWebCore.addHeader("X-UP-TOKEN", mUserInfo.token);
            mWebCore.addHeader("X-UP-CID-SIGN", mUserInfo.cidSign);
            mWebCore.addHeader("X-UP-CID-TOKEN", mUserInfo.cidToken);
            mWebCore.addHeader("X-UP-LOGIN", "1");
        } else {
            mWebCore.removeHeader("X-UP-CID");
            mWebCore.removeHeader("X-UP-UID");
            mWebCore.removeHeader("X-UP-SIGN");
            mWebCore.removeHeader("X-UP-TOKEN");
            mWebCore.removeHeader("X-UP-CID-SIGN");
            mWebCore.removeHeader("X-UP-CID-TOKEN");
            mWebCore.addHeader("X-UP-LOGIN", "0");
        }
        mUserBridge.notifyUserChange();
    }

    public void notifyVisible() {
        mWebViewBridge.notifyVisible();
    }

    public void notifyInvisible() {
        mWebViewBridge.notifyInvisible();
    }

    public void setWebViewBackground(int color) {
        ensureCreated();
        mWebView.setBackgroundColor(color);
    }

    public void setWebOption(boolean flag) {
        ensureCreated();
        mWebCore.setNestedScrollEnabled(flag);
    }

    /**
     * Copies the hosts into a set, so later changes to the caller's list have no effect. Null or
     * empty turns host checks off, which makes every host internal.
     */
    public void setInternalHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            mInternalHosts = null;
        } else {
            mInternalHosts = new HashSet<>(hosts);
        }
    }

    private void startProgress() {
        // Hides both indicators and stops old ticks first, so repeated resets do not stack handler
        // messages.
        hideProgress();
        if (mProgressType == PROGRESS_TYPE_HORIZONTAL) {
            progressBar.setVisibility(View.VISIBLE);
            // The bar runs on a 0 to 1000 scale. It gains 18 every 16 ms until it reaches at least
            // 950: after 52 ticks it is at 936, and the 53rd tick gives 954 and stops, about 850
            // ms after the start. It then waits there until hideProgress runs on load or error.
            progressBar.setProgress(0);
            progressBar.setMax(1000);
            if (mHandler == null) {
                mHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        progressBar.setProgress(progressBar.getProgress() + 18);
                        if (progressBar.getProgress() < 950) {
                            mHandler.sendEmptyMessageDelayed(0, 16);
                        }
                        return true;
                    }
                });
            }
            mHandler.sendEmptyMessageDelayed(0, 16);
        } else {
            // Any progress type other than horizontal shows the indeterminate spinner, which gets
            // no ticks.
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void cancelJsQuery() {
        if (mJsInject != null) {
            mJsInject.cancel();
            mJsInject = null;
        }
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The parameters shadow the fields of the same names. Callers pass either the stored values or
     * replacements such as the document title.
     */
    private void updateTitleViews(String mTitle, String mSubTitle, String mIcon, boolean mChangeTitleLeft) {
        RelativeLayout.LayoutParams params;
        mTitleText.setText(mTitle);
        mSubTitleText.setText(mSubTitle);
        if (!TextUtils.isEmpty(mSubTitle)) {
            mSubTitleText.setVisibility(View.VISIBLE);
        } else {
            mSubTitleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mIcon)) {
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageUrl(mIcon);
        } else {
            mTitleImage.setVisibility(View.GONE);
        }
        params = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        // Left mode drops the centering rule and places the title right of the close button.
        // Passing 0 as the rule's anchor removes that rule, so the two modes replace each other.
        if (mChangeTitleLeft) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.uphybrid_close_btn);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.RIGHT_OF, 0);
        }
    }

    /**
     * Layouts: one item with an icon uses the second image button, and one item without an icon
     * uses the text button labelled with its title or id. Two items that both have icons use both
     * image buttons. Any other non-empty list shows the overflow icon with the list as its tag,
     * and null or empty hides all four.
     */
    void updateMenu(List<MenuItem> menuItems) {
        ensureCreated();
        // An existing popup is dismissed and dropped because its rows were built from the old
        // list. showMenuPopup builds a new one on the next tap.
        if (mPopupMenu != null) {
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            }
            mPopupMenu = null;
        }
        if (menuItems != null && !menuItems.isEmpty()) {
            if (menuItems.size() == 1) {
                MenuItem first = menuItems.get(0);
                if (!TextUtils.isEmpty(first.iconUrl)) {
                    mMenuSecond.setVisibility(View.VISIBLE);
                    mMenuFirst.setVisibility(View.GONE);
                    mMenuIcon.setVisibility(View.GONE);
                    mMenuText.setVisibility(View.GONE);
                    mMenuSecond.setTag(first.itemId);
                    mMenuSecond.setImageUrl(first.iconUrl);
                } else {
                    mMenuText.setVisibility(View.VISIBLE);
                    mMenuSecond.setVisibility(View.GONE);
                    mMenuFirst.setVisibility(View.GONE);
                    mMenuIcon.setVisibility(View.GONE);
                    mMenuText.setText(TextUtils.isEmpty(first.title) ? first.itemId : first.title);
                    mMenuText.setTag(first.itemId);
                }
            } else if (menuItems.size() == 2 && !TextUtils.isEmpty(menuItems.get(0).iconUrl)
                    && !TextUtils.isEmpty(menuItems.get(1).iconUrl)) {
                mMenuFirst.setVisibility(View.VISIBLE);
                mMenuSecond.setVisibility(View.VISIBLE);
                mMenuIcon.setVisibility(View.GONE);
                mMenuText.setVisibility(View.GONE);
                mMenuFirst.setTag(menuItems.get(0).itemId);
                mMenuSecond.setTag(menuItems.get(1).itemId);
                mMenuFirst.setImageUrl(menuItems.get(0).iconUrl);
                mMenuSecond.setImageUrl(menuItems.get(1).iconUrl);
            } else {
                mMenuIcon.setVisibility(View.VISIBLE);
                mMenuText.setVisibility(View.GONE);
                mMenuSecond.setVisibility(View.GONE);
                mMenuFirst.setVisibility(View.GONE);
                mMenuIcon.setTag(menuItems);
            }
        } else {
            mMenuIcon.setVisibility(View.GONE);
            mMenuText.setVisibility(View.GONE);
            mMenuSecond.setVisibility(View.GONE);
            mMenuFirst.setVisibility(View.GONE);
        }
    }

    private void applyThemeColors() {
        final Context context = getContext();
        // Swaps the back, close and overflow icons and the progress drawable for dark variants,
        // and applies one dark text color to the title, subtitle and menu text.
        int color = ResourceUtils.getColor(context, R.color.uphybrid_toolbar_text_color_dark);
        mBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.uphybrid_icon_back_dark));
        mCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.uphybrid_icon_close_dark));
        mTitleText.setTextColor(color);
        mSubTitleText.setTextColor(color);
        mMenuText.setTextColor(color);
        mMenuIcon.setImageDrawable(getResources().getDrawable(R.drawable.uphybrid_icon_right_dark));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.uphybrid_progressbar_h_dark));
    }

    private void showMenuPopup(List<MenuItem> menuItems) {
        // Rows are built only when the popup is created, so the list passed on later taps is
        // ignored until updateMenu drops the popup.
        if (mPopupMenu == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.uphybrid_main_popup, null);
            final ViewGroup contentContainer = (ViewGroup) content;
            mPopupMenu = new PopupWindow(contentContainer,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addMenuItemViews(contentContainer, menuItems);
            // Giving the popup a background drawable and making it outside-touchable lets a tap
            // outside the popup dismiss it.
            mPopupMenu.setBackgroundDrawable(new BitmapDrawable());
            mPopupMenu.setFocusable(true);
            mPopupMenu.setOutsideTouchable(true);
        }
        // A tap while the popup is showing closes it; otherwise it drops down under the overflow
        // icon.
        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            // Reads the offset once; a zero value means the dimension has not been loaded yet.
            if (mPopupYOffset == 0) {
                mPopupYOffset = getResources().getDimensionPixelOffset(R.dimen.uphybrid_popup_y_offset);
            }
            mPopupMenu.showAsDropDown(mMenuIcon, 0, mPopupYOffset);
        }
    }

    private void addMenuItemViews(ViewGroup popup, List<MenuItem> menuItems) {
        if (popup == null) {
            return;
        }
        // Clears any earlier rows so rebuilding the same container cannot duplicate items.
        popup.removeAllViews();
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.uphybrid_main_popup_item, popup, false);
            WebImageButton icon = (WebImageButton) view.findViewById(R.id.uphybrid_popup_item_icon);
            TextView textView = (TextView) view.findViewById(R.id.uphybrid_popup_item_text);
            View v = view.findViewById(R.id.uphybrid_popup_item_divider);
            popup.addView(view);
            if (!TextUtils.isEmpty(item.iconUrl)) {
                icon.setImageUrl(item.iconUrl);
            }
            // The title falls back to the id. An item without an icon keeps the row's default
            // image.
            textView.setText(TextUtils.isEmpty(item.title) ? item.itemId : item.title);
            // Hides the divider on the last row only. For example, three items show dividers under
            // rows 0 and 1.
            v.setVisibility(i == menuItems.size() - 1 ? View.GONE : View.VISIBLE);
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof MenuItem) {
                        MenuItem item = (MenuItem) v.getTag();
                        // Each row carries its MenuItem as its tag. A click sends the id to the
                        // page as a menu event and closes the popup.
                        mWebViewBridge.sendMenuClick(item.itemId);
                        mPopupMenu.dismiss();
                    }
                }
            });
        }
    }

    private void showErrorView(boolean showMissionFailed) {
        if (!isAdded()) {
            return;
        }
        if (showMissionFailed) {
            if (mRetryView == null) {
                // The retry view is created once and then reused for every later error.
                mRetryView = createRetryView();
            }
            if (mRetryView != null) {
                // The view is attached only if it has no parent. Attaching clears anything else in
                // the container; on later errors the container is just shown again.
                if (mRetryView.getParent() == null) {
                    mContainer.removeAllViews();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mContainer.addView(mRetryView, params);
                }
            }
            mContainer.setVisibility(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }

    private void showImageChooser() {
        // The dialog instance and its listener are created once and reused for later requests.
        if (mImageChooseDialog == null) {
            mImageChooseDialog = new ImageChooseDialog();
            mImageChooseDialog.setListener(new ImageChooseDialog.ImageChooseListener() {
                @Override
                public void onCamera() {
                    launchCamera(true);
                }

                @Override
                public void onGallery() {
                    launchImagePicker(true);
                }

                // Called only when the dialog is cancelled by back or an outside tap. The gallery
                // and camera buttons dismiss it without firing this, so the pending request stays
                // open for the launched picker.
                @Override
                public void onCancelled() {
                    resetState(true);
                }
            });
        }
        mImageChooseDialog.show(getChildFragmentManager(), "uphybrid_image_choose_dialog");
    }

    /**
     * Returns only the permissions not yet granted, or null when every permission is granted or
     * the input is null or empty.
     */
    private String[] filterUngrantedPermissions(String[] requestPermissions) {
        List<String> permissions = new ArrayList<>();
        if (requestPermissions != null && requestPermissions.length > 0) {
            for (String permission : requestPermissions) {
                int result = ResourceUtils.checkSelfPermission(getContext(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (!permissions.isEmpty()) {
                return permissions.toArray(new String[permissions.size()]);
            }
        }
        return null;
    }

    private void launchFileChooser(final boolean checkPermission) {
        if (checkPermission) {
            String[] permissions = filterUngrantedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (permissions != null && permissions.length > 0) {
                requestPermissions(permissions, PERMISSION_CODE_INPUT_FILE);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (TextUtils.isEmpty(mAcceptType)) {
            intent.setType("*/*");
        } else {
            intent.setType(mAcceptType);
        }
        startActivityForResult(intent, REQUEST_CODE_INPUT_FILE);
    }

    private void launchCamera(final boolean checkPermission) {
        if (checkPermission) {
            String[] permissions = filterUngrantedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA});
            if (permissions != null && permissions.length > 0) {
                requestPermissions(permissions, PERMISSION_CODE_IMAGE_CAPTURE);
                return;
            }
        }
        Intent intent;
        String fileSuffix;
        // Any accept type not starting with "image/" records video. For example, "video/mp4" gives
        // ACTION_VIDEO_CAPTURE and an .mp4 temp file.
        if (StringUtils.startsWithIgnoreCase(mAcceptType, "image/")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileSuffix = ".jpg";
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fileSuffix = ".mp4";
        }
        Uri output = createCameraUri(fileSuffix);
        // Only photo capture gives up when no output Uri could be made, answering null. Video
        // capture still launches with whatever Uri was produced.
        if (output == null && ".jpg".equals(fileSuffix)) {
            resetState(true);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
    }

    private void launchImagePicker(final boolean checkPermission) {
        if (checkPermission) {
            String[] permissions = filterUngrantedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (permissions != null && permissions.length > 0) {
                requestPermissions(permissions, PERMISSION_CODE_IMAGE_PICK);
                return;
            }
        }
        // 先尝试使用ACTION_PICK的方式启动图片选择，启动失败后再使用ACTION_GET_CONTENT的方式启动图片选择
        boolean launchFailed = false;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK);
        } catch (ActivityNotFoundException e) {
            launchFailed = true;
        }
        if (launchFailed) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK);
            } catch (ActivityNotFoundException e) {
                // When neither picker activity exists, the pending request is answered with null.
                resetState(true);
            }
        }
    }

    private Uri createCameraUri(String fileSuffix) {
        try {
            // The temp file goes in the external cache directory. On failure, mTempFile keeps its
            // earlier value, which resetState has set to null for a fresh request.
            mTempFile = File.createTempFile("uphybrid_upload_temp_file_", fileSuffix, getContext().getExternalCacheDir());
        } catch (Exception e) {

        }
        if (mTempFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mImageUri = Uri.fromFile(mTempFile);
            } else {
                final ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, mTempFile.getAbsolutePath());
                try {
                    mImageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {

                }
            }
        }
        // Null when either the temp file or the MediaStore insert failed.
        return mImageUri;
    }

    private void setFullscreen(boolean enabled) {
        Window window = getActivity().getWindow();
        // Entering sets the window's fullscreen and keep-screen-on flags and the immersive,
        // hide-navigation and fullscreen system UI bits. Leaving clears exactly those bits and
        // keeps any others the window already had.
        if (enabled) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(params);

            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(params);

            int flags = window.getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    private void resetState(boolean resetValue) {
        // With resetValue true, an open request is answered with null. The chooser dialog is
        // dismissed and all per-request fields are cleared in both cases.
        if (resetValue && mUploadFilePathCallback != null) {
            mUploadFilePathCallback.onReceiveValue(null);
        }
        if (mImageChooseDialog != null) {
            mImageChooseDialog.dismiss();
        }
        mUploadFilePathCallback = null;
        mAcceptType = null;
        mImageUri = null;
        mTempFile = null;
    }

    private boolean isExternalUrl(String host) {
        // With no host list or no host in the URL, nothing counts as external. A single "*" entry
        // also marks every host internal.
        if (mInternalHosts == null || mInternalHosts.isEmpty() || TextUtils.isEmpty(host)) {
            return false;
        }
        if (mInternalHosts.contains("*")) {
            return false;
        }
        // Trace: with the entry "*.example.com", the host "m.example.com" ends with ".example.com"
        // and "example.com" equals the stripped suffix, so both are internal. "badexample.com"
        // matches neither and is external, as is any host absent from an exact-match list.
        for (String i : mInternalHosts) {
            if (i.startsWith("*.")) {
                i = i.substring(2);
                if (!TextUtils.isEmpty(i) && (host.equalsIgnoreCase(i)
                        || StringUtils.endsWithIgnoreCase(host, "." + i))) {
                    return false;
                }
            } else if (host.equalsIgnoreCase(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // A URL whose host is external opens the confirmation dialog and is overridden, so the web
        // view never loads it.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String query = uri.getQuery();

        String host = uri.getHost();
        if (isExternalUrl(host)) {
            final ExternalLinkDialog d = new ExternalLinkDialog();
            d.setUrl(uri);
            d.show(getChildFragmentManager(), "uphybrid_go_external_dialog");
            return true;
        }

        if ("tel".equals(scheme) || "sms".equals(scheme)
                || "mms".equals(scheme) || "mailto".equals(scheme)
                || "geo".equals(scheme) || "weixin".equals(scheme)
                || "alipay".equals(scheme) || (query != null && query.contains("_external_"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the target app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
            // Returns true even when no app handled the intent, so these URLs never load in the
            // web view. False lets every other URL proceed normally.
            return true;
        }
        return false;
    }

    private void ensureCreated() {
        // Guards public setters used before onViewCreated or after onDestroyView, where the engine
        // and views are unavailable.
        if (!mCreated) {
            throw new IllegalStateException("UPHybridFragment is not create");
        }
    }

    private void finishHostActivity() {
        // Finishes the host activity only while the fragment is attached, since getActivity is
        // null otherwise.
        if (isAdded()) {
            getActivity().finish();
        }
    }

    private void startJsInject() {
        // Skips the fetch when the current loader already matches this URL, so a reload of the
        // same page does not refetch.
        if (mJsInject != null && mJsInject.matches(getCurrentUrl())) {
            return;
        }
        cancelJsQuery();
        mJsInject = new CachedUrlLoader(getCurrentUrl());
        mJsInject.load(new CachedUrlLoader.LoadCallback() {
            @Override
            public void onLoaded(String url, CachedUrlLoader.LoadResult result) {
                // Results arriving after the view is destroyed, or for a URL the page has since
                // left, are dropped.
                if (!mViewAlive) {
                    return;
                }
                if (!TextUtils.equals(url, getCurrentUrl())) {
                    return;
                }
                // A successful, non-empty script is run in the page and its result is only logged.
                if (result.isSuccess()) {
                    String js = result.getData();
                    if (!TextUtils.isEmpty(js)) {
                        mWebCore.evaluateJavascript(js, new BaseWebView.ScriptCallback() {
                            @Override
                            public void onResult(String value) {
                                Log.d("JsInject", "onJavascriptResult: " + value);
                            }
                        });
                    }
                }
            }
        });
    }

    private void reportPageStart(boolean force) {
        if (!isAdded()) {
            return;
        }
        if (force) {
            String url = getCurrentUrl();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    mRefererUrl = uri.buildUpon().query(null).fragment(null).build().toString();
                }
            }
        }
        if (!TextUtils.isEmpty(mRefererUrl)) {
            PageTracker.onPageStart(mRefererUrl, buildReportJson());
        }
    }

    private void reportPageEnd(boolean isError) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(mRefererUrl)) {
            PageTracker.onPageEnd(mRefererUrl, buildReportJson());
        }
        // Only an error end clears the stored URL; a pause keeps it so the next resume can restart
        // the page.
        if (isError) {
            mRefererUrl = null;
        }
    }

    private String buildReportJson() {
        // A title set through the bridge takes precedence over the document title. With neither,
        // the result is "{}".
        String pageTitle = mWebCore.getTitle();
        if (!TextUtils.isEmpty(mTitle)) {
            pageTitle = mTitle;
        }
        JSONObject jsonObject = new JSONObject();

        if (!TextUtils.isEmpty(pageTitle)) {
            try {
                jsonObject.put("title", pageTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Fires on every layout change, not only size changes, so the page can get several
            // sizeChange events in a row.
            mWebViewBridge.notifySizeChange();
        }
    };

    /**
     * Title values set by the page through setTitle. onPageReset clears the subtitle and title,
     * and onPageLoaded reapplies whatever remains.
     */
    private String mIcon;
    private String mSubTitle;
    private String mTitle;

    /**
     * A menu entry from the page's setMenu call. setMenu drops entries without an id, the title
     * falls back to the id for display, and the icon is optional and chooses the toolbar layout in
     * updateMenu.
     */
    class MenuItem {
        final String itemId;
        final String title;
        final String iconUrl;

        public MenuItem(String mItemId, String mTitle, String mIconUrl) {
            this.itemId = mItemId;
            this.title = mTitle;
            this.iconUrl = mIconUrl;
        }
    }

    /**
     * Plugin registered under the name WebView. It pushes native events to the page (menu clicks,
     * load, visibility, size) and serves toolbar, navigation and theme methods the page calls.
     */
    class WebViewBridge extends BasePlugin {

        public WebViewBridge() {
            super("WebView");
        }

        /**
         * Sends a menu event carrying the clicked item's id as {"id": id}.
         */
        public void sendMenuClick(String id) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                dispatch("menu", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void notifyLoad() {
            dispatch("onload", null);
        }

        public void notifyVisible() {
            dispatch("visible", null);
        }

        public void notifyInvisible() {
            dispatch("invisible", null);
        }

        public void notifySizeChange() {
            dispatch("sizeChange", null);
        }

        @Override
        public boolean execute(String bridgeName, String method, final JSONObject params) throws JSONException {
            if ("setTitle".equals(method)) {
                final String title = params.optString("title");
                final String subTitle = params.optString("subtitle");
                final String icon = params.optString("icon");
                final boolean changeTitleLeft = params.optBoolean("left");
                setPageTitle(title, subTitle, icon, changeTitleLeft);
                success(bridgeName, null);
            } else if ("setMenu".equals(method)) {
                // Rebuilds the whole menu from the "items" array, skipping non-objects and entries
                // with an empty id. An empty array clears the menu, while a missing array reports
                // an error and leaves the menu unchanged.
                JSONArray array = params.optJSONArray("items");
                if (array != null) {
                    List<MenuItem> menuItems = new ArrayList<>();
                    // The list is stored in mMenuItems because onPageLoaded applies it again once
                    // loading finishes.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            final String itemId = item.optString("id");
                            final String title = item.optString("title");
                            final String icon = item.optString("icon");
                            if (TextUtils.isEmpty(itemId)) {
                                continue;
                            }
                            menuItems.add(new MenuItem(itemId, title, icon));
                        }
                    }
                    mMenuItems = menuItems;
                    updateMenu(mMenuItems);
                    success(bridgeName, null);
                } else {
                    error(bridgeName, "set menu failed");
                }
            } else if ("open".equals(method)) {
                String url = params.optString("url");
                // The external flag sends the URL to another app with ACTION_VIEW, swallowing
                // launch failures. Otherwise openInPage handles it. Success is reported once a
                // non-empty URL has been dispatched either way.
                boolean external = params.optBoolean("external");
                if (!TextUtils.isEmpty(url)) {
                    if (external) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            HybridFragment.this.startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {
                        openInPage(url);
                    }
                    success(bridgeName, null);
                } else {
                    error(bridgeName, "url is empty");
                }
            } else if ("close".equals(method)) {
                finishHostActivity();
                success(bridgeName, null);
            } else if (TextUtils.equals(method, "getThemeType")) {
                final JSONObject o = new JSONObject();
                // Returns the theme from the arguments as {"ret": 1} for normal or {"ret": 2} for
                // dark.
                o.put("ret", mThemeType);
                success(bridgeName, o);
            } else if ("setTitleColor".equals(method)) {
                // Color strings are parsed with Color.parseColor, which accepts forms such as
                // "#FF0000" or "#80FF0000".
                final String color = params.optString("color");
                if (!TextUtils.isEmpty(color)) {
                    setToolbarColor(Color.parseColor(color));
                }
            } else if ("setTitleTextColor".equals(method)) {
                final String color = params.optString("color");
                if (!TextUtils.isEmpty(color)) {
                    setTitleTextColor(Color.parseColor(color));
                }
            } else if ("setBackIconColor".equals(method)) {
                // The "black" flag defaults to true, which picks the dark back icon. False picks
                // the light one.
                final boolean isBlack = params.optBoolean("black", true);
                if (isBlack) {
                    setBackIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_back_dark));
                } else {
                    setBackIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_back));
                }
            } else if ("setTitleIconColor".equals(method)) {
                // Like setBackIconColor, but also switches the close icon to the matching variant.
                final boolean isBlack = params.optBoolean("black", true);
                if (isBlack) {
                    setBackIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_back_dark));
                    setCloseIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_close_dark));
                } else {
                    setBackIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_back));
                    setCloseIcon(ResourceUtils.getDrawable(context, R.drawable.uphybrid_icon_close));
                }
            } else if ("setStatusBarColor".equals(method)) {
                final String color = params.optString("color");
                if (!TextUtils.isEmpty(color)) {
                    setStatusBarColor(Color.parseColor(color));
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onEvent(String bridgeName, int id, boolean pending) throws JSONException {
            super.onEvent(bridgeName, id, pending);
        }
    }

    /**
     * Plugin registered under the name UPUser. It answers user and feature queries from the page
     * and pushes userChange events when setUserInfo runs.
     */
    class UserBridge extends BasePlugin {

        public UserBridge() {
            super("UPUser");
        }

        /**
         * Returns null when no user is set. The cid and uid groups, and each profile field, are
         * added only when non-empty, while isBindWX is always 1 or 0.
         */
        private JSONObject buildUserJson() {
            UserInfo user = mUserInfo;
            if (user != null) {
                try {
                    JSONObject ret = new JSONObject();
                    if (!TextUtils.isEmpty(mUserInfo.cid)) {
                        ret.put("id", mUserInfo.cid);
                        ret.put("cid", mUserInfo.cid);
                        ret.put("cidSign", mUserInfo.cidSign);
                        ret.put("cidToken", mUserInfo.cidToken);
                    }
                    if (!TextUtils.isEmpty(mUserInfo.uid)) {
                        ret.put("uid", mUserInfo.uid);
                        ret.put("sign", mUserInfo.sign);
                        ret.put("token", mUserInfo.token);
                    }
                    if (!TextUtils.isEmpty(mUserInfo.nickName)) {
                        ret.put("nickName", mUserInfo.nickName);
                    }
                    if (!TextUtils.isEmpty(mUserInfo.avatar)) {
                        ret.put("avatar", mUserInfo.avatar);
                    }
                    if (!TextUtils.isEmpty(mUserInfo.wxNickName)) {
                        ret.put("wxNickName", mUserInfo.wxNickName);
                    }
                    if (!TextUtils.isEmpty(mUserInfo.wxAvatar)) {
                        ret.put("wxAvatar", mUserInfo.wxAvatar);
                    }
                    ret.put("isBindWX", mUserInfo.bindWx ? 1 : 0);
                    return ret;
                } catch (JSONException e) {

                }
            }
            return null;
        }

        @Override
        public boolean execute(String bridgeName, String method, final JSONObject params) throws JSONException {
            if (TextUtils.equals(method, "getUserInfo")) {
                success(bridgeName, buildUserJson());
            } else if (TextUtils.equals(method, "getFeatureInfo")) {
                // A missing or non-positive featureId is an error. With no provider set, success
                // is sent with a null payload.
                int featureId = params.optInt("featureId", 0);
                if (featureId > 0) {
                    JSONObject ret = null;
                    if (mFeatureProvider != null) {
                        ret = mFeatureProvider.getFeatureInfo(context, featureId);
                    }
                    success(bridgeName, ret);
                } else {
                    error(bridgeName, "feature id is empty");
                }
            } else if (TextUtils.equals(method, "hasRights")) {
                // A positive featureId takes precedence and checks that feature. Otherwise
                // rightsIds is split on "|", so "a|b" becomes ["a", "b"]. In both cases the result
                // is {"ret": 0} when allowed and {"ret": -1} when not or when no provider is set.
                int featureId = params.optInt("featureId", 0);
                String rightIds = params.optString("rightsIds", "");
                if (featureId > 0) {
                    boolean ret = false;
                    if (mFeatureProvider != null) {
                        ret = mFeatureProvider.hasFeature(context, featureId);
                    }
                    try {
                        JSONObject o = new JSONObject();
                        o.put("ret", ret ? 0 : -1);
                        success(bridgeName, o);
                    } catch (Exception e) {
                        error(bridgeName, e.getMessage());
                    }
                } else {
                    if (!TextUtils.isEmpty(rightIds)) {
                        String[] rights = rightIds.split("\\|");
                        boolean ret = false;
                        if (mFeatureProvider != null) {
                            ret = mFeatureProvider.hasRights(context, rights);
                        }
                        try {
                            JSONObject o = new JSONObject();
                            o.put("ret", ret ? 0 : -1);
                            success(bridgeName, o);
                        } catch (Exception e) {
                            error(bridgeName, e.getMessage());
                        }
                    } else {
                        error(bridgeName, "feature id and rightsIds all empty");
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Sends the current user, or a null payload after logout, as a userChange event.
         */
        public void notifyUserChange() {
            dispatch("userChange", buildUserJson());
        }
    }

    /**
     * Confirmation dialog shown before leaving for an external host. OK opens the stored Uri with
     * ACTION_VIEW in a new task and swallows launch failures; Cancel just closes the dialog.
     */
    public static class ExternalLinkDialog extends DialogFragment {

        Uri uri;

        public void setUrl(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getContext()).setTitle(R.string.uphybrid_title_go_external)
                    .setMessage(R.string.uphybrid_message_go_external).setPositiveButton(
                            android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(uri);
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                    ).setNegativeButton(
                            android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }
                    ).create();
        }
    }

    /**
     * Dialog offering camera or gallery for an image or video request. Each button calls the
     * listener and dismisses the dialog, and only a cancel reports onCancelled.
     */
    public static class ImageChooseDialog extends DialogFragment {

        public interface ImageChooseListener {
            void onCamera();

            void onGallery();

            void onCancelled();
        }

        ImageChooseListener listener;

        public void setListener(ImageChooseListener listener) {
            this.listener = listener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.uphybrid_main_image_chooser_dialog, container, false);
            v.findViewById(R.id.uphybrid_file_action_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGallery();
                    }
                    dismiss();
                }
            });
            v.findViewById(R.id.uphybrid_file_action_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCamera();
                    }
                    dismiss();
                }
            });
            return v;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the untitled dialog style with the default theme.
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    /**
     * Black full-window holder for a web page's custom view, such as fullscreen video. It is
     * attached to the decor view by onShowCustomView.
     */
    class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundResource(android.R.color.black);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch that reaches it, so touches do not fall through to the views
            // underneath.
            return true;
        }
    }

    /**
     * All settings here live in the private "UPHybrid" preferences. Debug mode controls the
     * toolbar debug button and is passed to the engine at creation.
     */
    public static boolean isDebugMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        return preferences.getBoolean("UPHYBRID_DEBUG", false);
    }

    public static void setDebugMode(Context context, boolean debugMode) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("UPHYBRID_DEBUG", debugMode).apply();
    }

    /**
     * Read in onViewCreated to choose the engine, so a change applies only to fragments created
     * afterwards.
     */
    public static boolean isX5Disabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        return preferences.getBoolean("UPHYBRID_DISABLE_X5", false);
    }

    /**
     * Stores the version and channel that onViewCreated puts in the user agent, so it affects only
     * fragments created afterwards.
     */
    public static void setUserAgentInfo(Context context, String version, String channel) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        preferences.edit().putString("UPHYBRID_USER_AGENT_VERSION", version)
                .putString("UPHYBRID_USER_AGENT_CHANNEL", channel).apply();
    }

    /**
     * The defaults are "1.0" for the version and an empty channel.
     */
    public static String getUserAgentVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        return preferences.getString("UPHYBRID_USER_AGENT_VERSION", "1.0");
    }

    public static String getUserAgentChannel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("UPHybrid", Context.MODE_PRIVATE);
        return preferences.getString("UPHYBRID_USER_AGENT_CHANNEL", "");
    }

    /**
     * Returns null if package info cannot be read, which appears as "null" in the user agent.
     */
    private String getAppPackageName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).packageName;
        } catch (Exception e) {
            return null;
        }
    }

    private String getAppVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Exposes the frame holding the engine view, so subclasses or hosts can add views next to it.
     */
    public FrameLayout getWebContainer() {
        return mWebContainer;
    }

}
