/*
 * Hosts a KhWebView for the account-opening web flow and hands native capture steps to other
 * activities. onCreate reads url, title and skin from the intent, builds the web view and the
 * retry and loading views, then colours the bars. Web view callbacks swap between the web
 * container and a status container that holds either the loading view or the retry view. The
 * shared showWebView flag is cleared on an error so that the following about:blank load does not
 * hide the retry view, and the reload button sets it again. When the page delivers a bundle,
 * loadData parses the bean and asks for its permissions, then navigateNext launches the matching
 * activity.
 */
package cn.com.solrinix.kaihu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kaihu.sdk.android.generated.res.ColorIds;
import kaihu.sdk.android.generated.res.ViewIds;
import kaihu.sdk.android.generated.res.LayoutIds;

import cn.com.solrinix.kaihu.BaseActivity;
import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.session.KhSession;
import cn.com.solrinix.kaihu.dialog.ConfirmDialog;
import cn.com.solrinix.kaihu.log.KhLog;
import cn.com.solrinix.kaihu.permission.PermissionListener;
import cn.com.solrinix.kaihu.h5request.H5Helper;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.web.KhWebView;
import cn.com.solrinix.kaihu.web.WebViewCloseListener;
import cn.com.solrinix.kaihu.utils.OpenAccountController;

public class OpenAccountActivity extends BaseActivity implements KhWebView.WebViewEventListener, KhWebView.WebViewHostListener {
    private final String tag = getClass().getSimpleName();
    private KhDataBean khData;
    /**
     * When false, onPageStart and onPageFinished leave the containers alone; only the error
     * callbacks clear it, and initWebView or the reload button set it.
     */
    private boolean showWebView = true;
    private RelativeLayout titleBar;
    private LinearLayout navBar;
    private OpenAccountController.Skin skin;
    private String url;
    private TextView backButton;
    private TextView titleText;
    private String title;
    private KhWebView webView;
    private FrameLayout webContainer;
    private View loadingView;
    private View contentView;
    private Button reloadButton;
    private FrameLayout statusContainer;

    private H5Helper h5Helper;
    private KhSession session;
    /**
     * Static, so it applies to every instance in the process; when false, any activity result
     * finishes this activity.
     */
    public static boolean finishOnResult = true;
    private static final String idCardScanDir = Environment.getExternalStorageDirectory() + "/idcardscan/";
    public static final String trimmedCardPath = Environment.getExternalStorageDirectory() + "/trimedcard.jpg";
    public static final String originalCardPath = Environment.getExternalStorageDirectory() + "/origianlcard.jpg";

    private void bindViews() {
        backButton = (TextView) findViewById(ViewIds.backButton);
        // The title-bar back button asks for confirmation, while the system back key in
        // onBackPressed finishes without asking.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        titleBar = findViewById(ViewIds.titleBar);
        navBar = findViewById(ViewIds.navBar);
        titleText = (TextView) findViewById(ViewIds.titleText);
        // Keeps the layout's own title text when the intent carried no title or an empty one.
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
    }

    private void initWebView() {
        showWebView = true;
        webContainer = (FrameLayout) findViewById(ViewIds.webContainer);
        statusContainer = (FrameLayout) findViewById(ViewIds.statusContainer);
        // The web view is created in code rather than inflated. It reports page events and host
        // requests back to this activity through the two listener interfaces, and it finishes the
        // activity when it signals close.
        webView = new KhWebView(this);
        webView.setKhUrl(url);
        webView.setStartActivityInter(this);
        webView.setOtherViewLister(this);
        webView.setCloseListener(new WebViewCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        webContainer.addView(webView);
    }


    /**
     * Any value other than 0 selects the night skin; for example the default extra 0 gives DAY and
     * 2 gives NIGHT.
     */
    private void applySkin(int skin) {
        this.skin = OpenAccountController.Skin.DAY;
        if (skin == 0) {
            this.skin = OpenAccountController.Skin.DAY;
        } else {
            this.skin = OpenAccountController.Skin.NIGHT;
        }
    }


    private void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDialogCancelable(true);
        dialog.setTitleText("系统提示");
        dialog.setMessage("是否退出当前开户流程？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Handler() binds to the current thread's looper, which is the main one in a click
                // callback; finish runs 200 ms after the dismiss call.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        dialog.getWindow().setWindowAnimations(0);
        dialog.show();
    }

    private void applyBackground() {
        // Only the nav bar and title bar are coloured, and only when both were found; a skin of
        // neither value leaves them unchanged.
        if (skin == OpenAccountController.Skin.DAY) {
            Resources resources = getResources();
            int backColor = resources.getColor(ColorIds.dayBackground);
            if (navBar != null && titleBar != null) {
                navBar.setBackgroundColor(backColor);
                titleBar.setBackgroundColor(backColor);
            }
        } else if (skin == OpenAccountController.Skin.NIGHT) {
            Resources resources = getResources();
            int backColor = resources.getColor(ColorIds.nightBackground);
            if (navBar != null && titleBar != null) {
                navBar.setBackgroundColor(backColor);
                titleBar.setBackgroundColor(backColor);
            }
        }
    }

    /**
     * The bundle comes from onBundleReceived, not from a saved instance state; a null bundle keeps
     * any bean parsed earlier. Permissions are requested only after the H5 helper and session are
     * set, and navigation waits for the grant.
     */
    private void loadData(final Bundle savedInstanceState) {
        if (savedInstanceState != null)
            khData = savedInstanceState.getParcelable("data");
        createH5Helper();
        requestPermissions(khData.getPermissions(), khData.getHint(), new PermissionListener() {
            @Override
            public void onGranted(String[] permittedPermissions) {
                navigateNext(savedInstanceState);
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private void createH5Helper() {
        if (khData != null) {
            h5Helper = khData.createH5Helper(this);
            Log.i("TAG","hfhd==0="+h5Helper);
            setSession(h5Helper);
        }

    }

    protected void initLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        loadingView = inflater.inflate(LayoutIds.loadingView, null, false);
    }

    public void navigateNext(Bundle savedInstanceState) {
        // Type 0 (picture) opens EssenceKhActivity for a result, and type 4 (video) opens
        // RecordVideoActivity without one. Any other type, such as 5 or -1, starts nothing.
        if (khData.getType() == 0) {
            startEssenceKh(khData.getTipsText());
        } else if (khData.getType() != 1 && khData.getType() == 4) {
            Intent intent = new Intent(OpenAccountActivity.this, RecordVideoActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("data", khData);
            intent.putExtras(data);
            startActivity(intent);
        }
    }


    public void setSession(KhSession session) {
        this.session = session;
    }

    /**
     * Removes the web view from its container and shows the inflated retry view instead. The click
     * listener is replaced on every call, so the button reloads the most recent failing URL, for
     * example the main-frame URL from onReceivedError.
     */
    public void showRetryView(final String reloadUrl) {
        statusContainer.removeAllViews();
        webContainer.removeAllViews();
        // Views inflated with a null parent have no layout params, so they are given MATCH_PARENT
        // once before being added.
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag first lets onPageStart show the loading view again during the
                // reload.
                showWebView = true;
                showLoadingView();
                webContainer.removeAllViews();
                statusContainer.removeAllViews();
                webView.loadUrl(reloadUrl);
                webContainer.addView(webView);
            }
        });
        statusContainer.addView(contentView);
        statusContainer.setVisibility(View.VISIBLE);
    }


    public void showLoadingView() {
        statusContainer.removeAllViews();
        if (loadingView.getLayoutParams() == null) {
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        statusContainer.addView(loadingView);
        statusContainer.setVisibility(View.VISIBLE);
    }

    public void startEssenceKh(String text) {
        Intent intent = new Intent(OpenAccountActivity.this, EssenceKhActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("data", khData);
        intent.putExtras(data);
        // Request code 100 is the one onActivityResult checks; the bean travels under "data", the
        // key EssenceKhActivity reads.
        startActivityForResult(intent, 100);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only main-frame failures replace the page; failed subresources such as images are
        // ignored. Loading about:blank clears the error page, and because showWebView is already
        // false, its page events do not hide the retry view.
        if (request.isForMainFrame()) {
            showWebView = false;
            view.loadUrl("about:blank");
            showRetryView(request.getUrl().toString());
        }
    }

    @Override
    public void onPageFinished() {
        // After an error the flag is false, so finishing the blank page leaves the status
        // container visible.
        if (showWebView) {
            webView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.GONE);

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Same handling as onReceivedHttpError, but for load errors rather than HTTP error
        // responses.
        if (request.isForMainFrame()) {
            showWebView = false;
            view.loadUrl("about:blank");
            showRetryView(request.getUrl().toString());
        }
    }

    @Override
    public void onPageStart() {
        if (showWebView) {
            showLoadingView();
            webContainer.setVisibility(View.GONE);
            statusContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLegacyReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unlike the request-based variants, this one makes no frame check, so every call switches
        // to the retry view.
        showWebView = false;
        view.loadUrl("about:blank");
        showRetryView(failingUrl);
    }

    @Override
    public void onBundleReceived(Bundle data) {
        // The bundle from the web page drives the parse, permission and navigation chain in
        // loadData.
        loadData(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KhLog.logInfo("requestCode", "requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == 100
                && khData.getType() != 2 && khData.getType() != 3) {
            khData.getType();
        }

        // Runs for every result, whatever the request or result code.
        if (!finishOnResult) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through web history first and finishes only when there is none, with no
        // confirmation dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityOpenAccount);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        applySkin(intent.getIntExtra("skin", 0));
        // Order matters here. The web view must exist before its callbacks can fire. The retry and
        // loading views are created before page events use them. applyBackground needs both the
        // skin and the bars that bindViews finds.
        initWebView();
        bindViews();
        initRetryView();
        initLoadingView();
        applyBackground();
    }

    /**
     * Inflates the retry layout without a parent; showRetryView later attaches it to the status
     * container.
     */
    protected void initRetryView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(LayoutIds.retryView, null, false);
        reloadButton = (Button) contentView.findViewById(ViewIds.reloadButton);
    }

}
