/*
 * Hosts a UPWebViewFragment that fills the content area and loads the URL from the launching
 * intent's data. A URL with a pdf extension is instead passed to AppRouter.openPdf, and the
 * activity finishes. The activity is also the fragment's result callback and a SessionState, and
 * it answers isReady from the URL the fragment currently shows.
 */
package com.velrodor.common.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;

import app.callback.SessionState;

import app.ui3.BaseActivity;

/**
 * 用于WebView显示的Activity,加载指定的URL
 */
public class UPWebViewActivity extends BaseActivity implements UPWebViewFragment.WebViewCallback, SessionState {
    private UPWebViewFragment webFragment;
    /**
     * Set false in onCreate and back to true in onDestroy; this is the value isLoggedIn returns.
     */
    private boolean alive = true;

    @Override
    public boolean isLoggedIn() {
        return alive;
    }

    /**
     * True when the current URL contains either marker substring; false before the fragment exists
     * or when the URL is empty.
     */
    @Override
    public boolean isReady() {
        String currentUrl = (webFragment == null ? null : webFragment.getCurrentUrl());
        boolean isRiskEvaluate = !TextUtils.isEmpty(currentUrl) && currentUrl.contains("riskevaluate/app");
        boolean isPayment = !TextUtils.isEmpty(currentUrl) && currentUrl.contains("pay.vendor.example");
        return isRiskEvaluate || isPayment;
    }

    /**
     * Results reported by the fragment are ignored.
     */
    @Override
    public void onResult(String type, String data) {

    }

    public boolean canGoBack() {
        return webFragment != null && webFragment.isFullscreenShowing();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume Back; the default handling runs only if it
        // declines.
        if (!webFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, hence the call ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        alive = false;

        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null) {
                url = uri.toString();
            }

            // The extension is read from the URL by MimeTypeMap and compared ignoring case, so
            // "report.PDF" also opens in the PDF viewer.
            if (url != null && "pdf".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(url))) {
                AppRouter.openPdf(this, url);
                finish();
                return;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        webFragment = new UPWebViewFragment();
        Bundle args = new Bundle();
        // The URL is null when the intent has no data, and the fragment receives it as is.
        args.putString("url", url);
        args.putInt("PROGRESS_TYPE", 1);
        webFragment.setArguments(args);
        webFragment.setResultCallback(this);
        transaction.replace(android.R.id.content, webFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        alive = true;
        super.onDestroy();
    }
}
