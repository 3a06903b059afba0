/*
 * Shows a local image, named by the Intent's path extra, as a shareable card: onCreate decodes it,
 * tiles a background pattern over a copy and stacks a footer with a default QR code beneath it.
 * onResume fires one network request whose returned link becomes a new QR code for a rebuilt card.
 * sourceBitmap is kept for such rebuilds, while shareBitmap holds the card that the save and share
 * buttons use. Sharing writes a PNG to the external cache and closes the screen on any outcome.
 * onDestroy deletes the input file only when it sits in the app's cache, and recycles both
 * bitmaps.
 */
package com.velrodor.common.share;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ImageSaver;
import app.common.PermissionUtils;

import app.callback.ResultCallback;

import app.io.IoUtils;

import app.ui3.ColorIds;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import res.StringRes;

import com.velrodor.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import http.HttpRequest;
import http.HttpResponse;

import share.ShareManager;
import share.ShareManager.ShareListener;

import org.json.JSONObject;

import share.ShareContent;

import app.toast.ToastUtil;

import http.HttpClient;
import http.HttpClient.HttpCallback;
import com.velrodor.base.utils.ThreadUtils;

public class UPImageShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private String imagePath;
    /**
     * Decoded input image, recycled only in onDestroy because every rebuild of the card tiles a
     * fresh copy of it.
     */
    private Bitmap sourceBitmap;
    private Bitmap shareBitmap;
    /**
     * Pixel sizes read from dimension resources in onCreate, before the first composition;
     * drawLogo scales the QR code to logoWidth and leaves logoMargin between it and the footer's
     * right edge.
     */
    private int logoMargin;
    private int logoWidth;

    /**
     * Keeps the QR request to one per activity instance, since onResume also runs each time the
     * screen returns to the foreground.
     */
    private boolean qrRequested = false;


    /**
     * Compares canonical paths so '..' segments and links are resolved first, and the appended
     * separator stops a sibling such as cache2 from matching cache; a null external cache dir is
     * skipped and any IO error answers false.
     */
    private boolean isInCacheDir(File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{getCacheDir(), getExternalCacheDir()}) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void deleteShareCache() {
        File cacheDir = getExternalCacheDir();
        File cacheFile = new File(cacheDir, "share_image.png");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    /**
     * 底部拼接
     *
     * @param bitmap 图片位图
     * @param qr     二维码
     * @return 拼接后的位图
     */
    private Bitmap stackWithFooter(Bitmap bitmap, Bitmap qr) {
        // Consumes its inputs: both the passed bitmap and qr are recycled, so callers hand in a
        // throwaway copy from tileBackground rather than sourceBitmap; a null qr falls back to the
        // bundled default QR drawable.
        if (bitmap == null) {
            return null;
        }

        // Decoded resources are immutable, so the footer is copied as a mutable ARGB_8888 bitmap
        // before drawLogo paints on it through a Canvas.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), DrawableRes.share_footer_background).copy(Bitmap.Config.ARGB_8888, true);
        if (qr == null) {
            qr = BitmapFactory.decodeResource(getResources(), DrawableRes.share_qr_default);
        }
        drawLogo(logo, qr);
        qr.recycle();

        // Fits the footer to the image width keeping its aspect, e.g. a 720x240 footer under a
        // 1080-wide image gets factor 1.5 and becomes 1080x360, so a 1000-high image yields a
        // 1360-high opaque RGB_565 card.
        float footerScale = (float) bitmap.getWidth() / (float) logo.getWidth();
        Matrix mx = new Matrix();
        mx.postScale(footerScale, footerScale);
        Bitmap footer = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), mx, true);
        logo.recycle();

        Bitmap shareBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + footer.getHeight(), Bitmap.Config.RGB_565);
        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawBitmap(bitmap, 0, 0, pt);
        canvas.drawBitmap(footer, 0, bitmap.getHeight(), pt);
        bitmap.recycle();
        footer.recycle();

        return shareBitmap;
    }

    /**
     * Paints the QR code onto the footer in place, right-aligned with logoMargin to spare and
     * centred vertically; returns without drawing if either bitmap is null.
     */
    private void drawLogo(Bitmap logo, Bitmap qr) {
        if (logo == null) {
            return;
        }
        if (qr == null) {
            return;
        }

        // E.g. a 105-pixel code with logoWidth 210 is scaled by 2.0, then placed at x =
        // footerWidth - logoMargin - 210.
        float qrScale = (float) (1.0f * logoWidth / qr.getWidth());
        Matrix mx = new Matrix();
        mx.postScale(qrScale, qrScale);
        Bitmap drawQr = Bitmap.createBitmap(qr, 0, 0, qr.getWidth(), qr.getHeight(), mx, true);

        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(logo);
        canvas.drawBitmap(drawQr, logo.getWidth() - logoMargin - drawQr.getWidth(), logo.getHeight() / 2 - drawQr.getHeight() / 2, pt);
        drawQr.recycle();
    }

    /**
     * 为图片添加背景
     *
     * @param bitmap 图片
     * @return 拼接后的位图
     */
    private Bitmap tileBackground(Bitmap bitmap) {
        // Returns a new opaque bitmap of the input size: filled with a colour resource, the image
        // drawn at the origin, then the tile pattern drawn over it in full-width strips; the input
        // is not recycled.
        if (bitmap == null) {
            return null;
        }
        Bitmap shareBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);

        Bitmap background = BitmapFactory.decodeResource(getResources(), DrawableRes.share_tile_background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawColor(getResources().getColor(ColorIds.share_background_color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Rect bgSrc = new Rect(0, 0, background.getWidth(), background.getHeight());
        // Strip height keeps the tile's aspect at full width using integer division, e.g. a
        // 540x200 tile on a 1080-wide card gives 400-pixel strips at tops 0, 400 and 800 for a
        // 1000-high card, the last clipped by the canvas.
        Rect bgDst = new Rect(0, 0, shareBitmap.getWidth(), shareBitmap.getWidth() * background.getHeight() / background.getWidth());
        for (int top = 0; top < shareBitmap.getHeight(); top = top + bgDst.height()) {
            int saveCount = canvas.save();
            canvas.translate(0, top);
            canvas.drawBitmap(background, bgSrc, bgDst, paint);
            canvas.restoreToCount(saveCount);
        }
        background.recycle();
        return shareBitmap;
    }

    /**
     * Ignores a null code; recycles the previous card before composing a new one from
     * sourceBitmap.
     */
    private void showShareImage(Bitmap qr) {
        if (qr != null) {
            if (shareBitmap != null) {
                shareBitmap.recycle();
            }
            shareBitmap = stackWithFooter(tileBackground(sourceBitmap), qr);
            imageView.setImageBitmap(shareBitmap);
        }
    }

    /**
     * When AppRouter returns no request, nothing is sent and the default QR card stays.
     */
    private void loadQrCode() {
        HttpRequest httpRequest = AppRouter.requestShareQrCode(this);
        if (httpRequest != null) {
            HttpClient.enqueue(httpRequest, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    if (destroyed) {
                        return;
                    }
                    if (httpResponse != null && httpResponse.isSuccessful()) {
                        String link = null;
                        // A non-JSON body or a missing url_link leaves link null, which keeps the
                        // default card.
                        try {
                            JSONObject json = new JSONObject(httpResponse.getBody());
                            link = json.getString("url_link");
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(link)) {
                            final Bitmap qr = AppUtils.createQrCode(link, 105, 105);
                            if (qr != null) {
                                // The destroyed check is repeated on the UI thread because the
                                // screen may close in between, and the unused code is then
                                // recycled here since nothing else holds it.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            qr.recycle();
                                            return;
                                        }
                                        showShareImage(qr);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Without storage permissions, shows an explanation dialog and returns without saving, so the
     * user must tap save again afterwards.
     */
    private void saveToAlbum(Bitmap bitmap) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.showPermissionDialog(this, "\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u3000\u3000\u4e3a\u4e86\u60a8\u53ef\u4ee5\u4fdd\u5b58\u56fe\u7247\u5230\u76f8\u518c\uff0c\u9700\u8981\u8bbf\u95ee\u5a92\u4f53\u6587\u4ef6\u7684\u6743\u9650\uff0c\u60a8\u53ef\u5728\u540e\u9762\u51fa\u73b0\u7684\u6743\u9650\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u76f8\u5173\u8bbe\u7f6e\uff0c\u4e5f\u53ef\u4ee5\u5728\u8bbe\u7f6e\u9875\u9690\u79c1\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u8bbe\u7f6e\u3002", permissions);
            return;
        }

        showLoadingDialog();
        ImageSaver.saveBitmapAsync(this, bitmap, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (destroyed) {
                    return;
                }
                dismissLoadingDialog();
                if (success != null && success) {
                    ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_save_success, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes the card as PNG to share_image.png in the external cache, overwriting any earlier
     * one, and passes that path to ShareManager; a failed write toasts and stops, and every
     * listener outcome ends with finish().
     */
    private void shareImage(int platform, Bitmap bitmap) {
        // 将Bitmap保存成png图片到缓存目录
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        File file;
        try {
            file = new File(getExternalCacheDir(), "share_image.png");
        } catch (Exception e) {
            ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!IoUtils.writeFile(baos.toByteArray(), file)) {
            ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        IoUtils.closeQuietly(baos);

        ShareContent shareContent = new ShareContent(2);
        shareContent.imagePath = file.getPath();
        ShareManager.share(UPImageShareActivity.this, platform, shareContent, new ShareListener() {
            @Override
            public void onCancel(int platform) {
                finish();
            }

            @Override
            public void onComplete(int platform) {
                ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int platform) {
                // The error toast reports a missing client when ShareManager finds it not
                // installed, otherwise a generic failure.
                if (!ShareManager.isClientInstalled(UPImageShareActivity.this)) {
                    ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_app_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(UPImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Save and both share buttons do nothing until shareBitmap exists; platform ids 1 and 2
        // are passed to ShareManager unchanged.
        int id = v.getId();
        if (id == ResourceIds.image_share_save) {
            if (shareBitmap != null) {
                saveToAlbum(shareBitmap);
            }
        } else if (id == ResourceIds.image_share_platform_1) {
            if (shareBitmap != null) {
                shareImage(1, shareBitmap);
            }
        } else if (id == ResourceIds.image_share_platform_2) {
            if (shareBitmap != null) {
                shareImage(2, shareBitmap);
            }
        } else if (id == ResourceIds.image_share_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a non-empty path extra the screen closes before any layout, leaving the fields
        // null, which onDestroy's checks allow for.
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("path");
        }
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        setContentView(LayoutRes.image_share_activity);

        findViewById(ResourceIds.image_share_save).setOnClickListener(this);
        findViewById(ResourceIds.image_share_platform_1).setOnClickListener(this);
        findViewById(ResourceIds.image_share_platform_2).setOnClickListener(this);
        findViewById(ResourceIds.image_share_close).setOnClickListener(this);
        imageView = (ImageView) findViewById(ResourceIds.image_share_image);

        deleteShareCache();

        Resources res = getResources();
        logoWidth = res.getDimensionPixelSize(DimenRes.share_qr_size);
        logoMargin = res.getDimensionPixelSize(DimenRes.share_qr_margin_right);
        try {
            // A missing or undecodable file yields null, and a thrown exception is swallowed, so
            // both fall back to the bundled placeholder and a load-failure toast.
            sourceBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
        }
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(res, DrawableRes.share_image_default);
            ToastUtil.makeText(this, StringRes.share_image_load_failed, Toast.LENGTH_SHORT).show();
        }

        shareBitmap = stackWithFooter(tileBackground(sourceBitmap), null);
        imageView.setImageBitmap(shareBitmap);
    }

    @Override
    protected void onDestroy() {
        // Deletes the input only when it lies inside the app's own cache directories, so images
        // passed from elsewhere are kept.
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                File file = new File(imagePath);
                if (file.exists() && isInCacheDir(file)) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!qrRequested) {
            loadQrCode();
            qrRequested = true;
        }
    }

}
