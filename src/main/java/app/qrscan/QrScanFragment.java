/*
 * Shows a bottom dialog whose scan button loads the image at the URL given to newInstance, decodes
 * a QR code from it and opens the decoded text as a scheme URL. A click on the scan button swaps
 * the button for a progress view. Glide then delivers the bitmap and an AsyncLoader decodes it. On
 * success the text is opened and the dialog dismissed; on failure a toast appears and the button
 * comes back. The close button dismisses the dialog at any time.
 */
package app.qrscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;

import app.image.target.ImageTarget;

import app.image.listener.ResourceListener;

import app.ui3.ResourceIds;
import app.ui3.LayoutRes;
import app.ui3.AsyncLoader;
import app.ui3.BottomDialogFragment;
import app.ui3.SchemeUrlHandler;

import app.image.Glide;

import app.toast.ToastUtil;

public class QrScanFragment extends BottomDialogFragment implements View.OnClickListener {
    private View scanButton;
    private View progressView;

    private String content;

    public static QrScanFragment newInstance(String content) {
        QrScanFragment fragment = new QrScanFragment();
        // The content is kept in a plain field rather than in fragment arguments, and it is read
        // only when the scan button is clicked.
        fragment.content = content;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.qrScanDialog;
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void initView(View view) {
        view.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        scanButton = view.findViewById(ResourceIds.scanButton);
        progressView = view.findViewById(ResourceIds.scanProgress);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.closeButton) {
            dismiss();
        } else if (id == ResourceIds.scanButton && !TextUtils.isEmpty(content)) {
            showProgress();
            decodeQrCode(content);
        }
    }

    private void decodeQrCode(String imageUrl) {
        Glide.with(this).asBitmap().load(imageUrl).into(new ImageTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(final Bitmap bitmap, ResourceListener<? super Bitmap> listener) {
                // Skips decoding when isResumedState reports false, so a bitmap arriving after the
                // user has left does not open a URL.
                if (!isResumedState()) {
                    return;
                }
                if (bitmap != null) {
                    new AsyncLoader<String>() {
                        @Override
                        public String loadInBackground() {
                            // The decoded text goes to onResult, where a null or empty string
                            // counts as a failed scan.
                            return AppUtils.decodeQrCode(bitmap);
                        }

                        @Override
                        public void onResult(String s) {
                            Context context = getContext();
                            // The fragment may have been detached while decoding; without a
                            // context neither the URL handler nor the toast can run, so the result
                            // is dropped.
                            if (context == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(s)) {
                                SchemeUrlHandler.openUrl(context, s);
                                dismiss();
                            } else {
                                ToastUtil.makeText(context, "识别二维码失败，请重试", Toast.LENGTH_SHORT).show();
                                // Restoring the button lets the user retry the same image.
                                showScanButton();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    private void showProgress() {
        scanButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void showScanButton() {
        scanButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }
}
