/*
 * Adds touch and long-press handling to a WebView. The touch listener only records where the last
 * touch landed and never consumes the event. A long press on an image whose URL contains
 * "qrcode=true" opens a QrScanFragment dialog. As a LifecycleObserver it tracks whether the screen
 * is resumed and dismisses any menu dialog on pause. These two methods run only once the handler
 * is added to a Lifecycle.
 */
package com.velrodor.common.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velrodor.common.widget.CustomDialog;

import app.qrscan.QrScanFragment;

/**
 * Web事件Handler，处理点击与长按的事件
 */
public class UPWebViewEventHandler implements LifecycleObserver {

    private Context context;
    private WebView webView;

    /**
     * Position of the most recent touch, relative to the WebView.
     */
    private int touchX;
    private int touchY;
    private int[] location = new int[2];

    private CustomDialog menuDialog;

    private FragmentManager fragmentManager;

    private boolean resumed = false;

    public UPWebViewEventHandler(Context context, WebView webView, FragmentManager fragmentManager) {
        this.context = context;
        this.webView = webView;
        this.fragmentManager = fragmentManager;

        setupListeners();
    }

    /**
     * The reference is cleared even if the dialog was already hidden, so the next menu is built
     * fresh.
     */
    private void dismissMenuDialog() {
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            menuDialog = null;
        }
    }

    private void setupListeners() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int)event.getX();
                touchY = (int)event.getY();

                // Returning false lets the WebView still handle every touch, including the long
                // press below.
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes the element under the last touch. Both image types are
                // handled: a plain image, or an image inside a link, and getExtra gives the
                // image's source URL.
                WebView.HitTestResult result = webView.getHitTestResult();

                if (result != null) {
                    int type = result.getType();

                    if (type == WebView.HitTestResult.IMAGE_TYPE
                            || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String qrUrl = result.getExtra();

                        if (!TextUtils.isEmpty(qrUrl) && qrUrl.contains("qrcode=true")) {
                            QrScanFragment.newInstance(qrUrl).show(fragmentManager, "UPQRCodeDecode");
                            // Consuming the long press keeps the WebView's own long-press handling
                            // from running; any other long press returns false and falls through.
                            return true;
                        }
                    }

                }

                return false;
            }
        });
    }

    /**
     * Dismissing on pause means no menu stays up while the screen is not in the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
        dismissMenuDialog();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
    }
}
