/*
 * Shows a QR code image that links to a share page fetched from the network, loading it once per
 * shown period. show() sends a request through AppRouter and HttpClient unless one was already
 * sent. A successful response is parsed for "url_link", turned into a 105x105 QR bitmap, and set
 * on the image view through ThreadUtils.runOnMain. The visible and qrLoaded flags tie the two
 * together: a response that arrives while the view is hidden is dropped and clears qrLoaded, so
 * the next show() asks again.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.AppRouter;
import app.common.AppUtils;
import http.HttpClient;
import com.velrodor.base.utils.ThreadUtils;
import http.HttpRequest;
import http.HttpResponse;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import org.json.JSONObject;

public class UPShareQRCodeView extends FrameLayout {
    private ImageView qrImageView;

    /**
     * Set when a request is sent, not when the image arrives. Only a response dropped while hidden
     * clears it, so a failed or unparsable response leaves it true and show() sends no new
     * request.
     */
    private boolean qrLoaded = false;
    /**
     * Set by show() and cleared by hide(); both the network callback and the main-thread update
     * check it.
     */
    private boolean visible = false;

    public UPShareQRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPShareQRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.share_qrcode_view, this);
        qrImageView = (ImageView) findViewById(ResourceIds.share_qrcode_image);
    }

    public void loadQrCode(Context context) {
        final HttpRequest request = AppRouter.requestShareQrCode(context);
        // With no request, nothing is sent, yet show() still marks the code as loaded.
        if (request != null) {
            HttpClient.execute(request, new HttpClient.HttpCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    // Responses that arrive while hidden are dropped. qrLoaded is cleared so that
                    // a later show() sends a new request.
                    if (!visible) {
                        qrLoaded = false;
                        return;
                    }
                    if (response != null && response.isSuccessful()) {
                        String text = null;
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            // A body that isn't JSON or has no "url_link" leaves text null, and
                            // the image is left unchanged.
                            text = json.getString("url_link");
                        } catch (Exception e) {
                            // Ignored.
                        }
                        if (!TextUtils.isEmpty(text)) {
                            final Bitmap qrBitmap = AppUtils.createQrCode(text, 105, 105);
                            if (qrBitmap != null) {
                                // The bitmap is built in the callback but set on the main thread.
                                // Visibility is checked again there because hide() may have run in
                                // between.
                                ThreadUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!visible) {
                                            qrLoaded = false;
                                            return;
                                        }
                                        qrImageView.setImageBitmap(qrBitmap);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    public void show() {
        visible = true;
        if (!qrLoaded) {
            // The request is sent before the flag is set, and the flag blocks repeat requests from
            // later show() calls while the first is still pending.
            loadQrCode(getContext());
            qrLoaded = true;
        }
    }

    public void hide() {
        // Nothing is cancelled and the current image is kept; only responses that arrive later are
        // dropped.
        visible = false;
    }
}
