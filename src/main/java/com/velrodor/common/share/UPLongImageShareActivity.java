/*
 * Shows a remote long image, loaded by the image loader from the Intent's path extra, inside a
 * layout that also carries an update-time line and a QR code view, and lets the user save or share
 * that whole layout as one picture. The loaded image gets a tiled background before display. The
 * layout is rendered into longBitmap on the first save or share tap and reused after that. The QR
 * code view is shown on resume and hidden on pause. Sharing writes a PNG to the external cache,
 * hands it to ShareManager and closes the screen on any outcome.
 */
package com.velrodor.common.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ImageSaver;
import app.common.PermissionUtils;

import app.callback.ResultCallback;

import app.imageload.ImageRequestBuilder;
import app.imageload.ImageTargetListener;

import app.io.IoUtils;

import app.ui3.ColorIds;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import res.StringRes;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPShareQRCodeView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import share.ShareManager;
import share.ShareManager.ShareListener;

import share.ShareContent;

import app.toast.ToastUtil;

import app.util.AppContext;
import app.util.DateFormats;

public class UPLongImageShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras from the launching Intent: the image URL under the key path, a preformatted time
     * string, and a mode where 1 shows that time with an up arrow and anything else, including the
     * default 0, shows the current time.
     */
    private String imageUrl;
    private String updateTime;
    private int updateType;
    /**
     * Root of the captured content; its current drawing, not the source image alone, is what gets
     * saved or shared.
     */
    private View captureView;
    private ImageView imageView;
    private View progressView;
    private UPShareQRCodeView qrCodeView;

    /**
     * Lazily created capture, kept until onDestroy recycles it.
     */
    private Bitmap longBitmap;

    /**
     * Clears a PNG left from an earlier share under the same fixed name that shareImage writes.
     */
    private void deleteShareCache() {
        File cacheDir = getExternalCacheDir();
        File cacheFile = new File(cacheDir, "share_image.png");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    /**
     * 为图片添加背景
     *
     * @param bitmap 图片
     * @return 拼接后的位图
     */
    private Bitmap tileBackground(Bitmap bitmap) {
        // Builds a new opaque bitmap of the input size: filled with a colour resource, the image
        // drawn at the origin, then the tile pattern drawn over it in full-width strips whose
        // height keeps the tile's aspect, e.g. a 540x200 tile at width 1080 gives 400-pixel strips
        // at tops 0, 400, 800 and onward.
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
        Rect bgDst = new Rect(0, 0, shareBitmap.getWidth(), shareBitmap.getWidth() * background.getHeight() / background.getWidth());
        // Translating per strip lets one destination rectangle serve every row; the last strip is
        // clipped by the canvas bounds.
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
     * A missing storage permission shows an explanation dialog and returns, so saving needs
     * another tap once it is granted; otherwise the bitmap is saved asynchronously behind a
     * loading dialog, and the result toast is skipped if the screen has been destroyed by then.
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
                    ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_save_success, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike saving, a missing permission here triggers the system request directly, and the share
     * waits for another tap.
     */
    private void shareImage(int platform, Bitmap bitmap) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions);
            return;
        }

        // 将Bitmap保存成png图片到缓存目录
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The PNG bytes go to share_image.png in the external cache, replacing any earlier file; a
        // failed write toasts and stops before ShareManager is called.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        File file;
        try {
            file = new File(getExternalCacheDir(), "share_image.png");
        } catch (Exception e) {
            ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!IoUtils.writeFile(baos.toByteArray(), file)) {
            ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        IoUtils.closeQuietly(baos);

        ShareContent shareContent = new ShareContent(2);
        shareContent.imagePath = file.getPath();
        // Cancel, completion and error all finish the screen; the error toast tells a missing
        // client apart from other failures.
        ShareManager.share(UPLongImageShareActivity.this, platform, shareContent, new ShareListener() {
            @Override
            public void onCancel(int platform) {
                finish();
            }

            @Override
            public void onComplete(int platform) {
                ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int platform) {
                if (!ShareManager.isClientInstalled(UPLongImageShareActivity.this)) {
                    ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_app_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    /**
     * Renders captureView at its current laid-out size into an opaque RGB_565 bitmap via
     * View.draw, so it reflects what the view shows at the first tap; the view must already be
     * laid out, since Bitmap.createBitmap throws on a zero width or height.
     */
    private void createCaptureBitmap() {
        View view = captureView;
        longBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(longBitmap);
        view.draw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Each action captures on first use and reuses longBitmap afterwards; platform ids 1 and 2
        // go to ShareManager unchanged.
        int id = v.getId();
        if (id == ResourceIds.long_image_share_save) {
            if (longBitmap == null) {
                createCaptureBitmap();
            }
            if (longBitmap != null) {
                saveToAlbum(longBitmap);
            }
        } else if (id == ResourceIds.long_image_share_platform_1) {
            if (longBitmap == null) {
                createCaptureBitmap();
            }
            if (longBitmap != null) {
                shareImage(1, longBitmap);
            }
        } else if (id == ResourceIds.long_image_share_platform_2) {
            if (longBitmap == null) {
                createCaptureBitmap();
            }
            if (longBitmap != null) {
                shareImage(2, longBitmap);
            }
        } else if (id == ResourceIds.long_image_share_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("path");
            updateTime = intent.getStringExtra("time");
            updateType = intent.getIntExtra("type", 0);
        }
        // An empty path extra closes the screen before any view is looked up, which the later null
        // checks on qrCodeView and longBitmap allow for.
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }

        Window window = getWindow();
        if (window != null) {
            AppContext.setStatusBarColor(window, 0xFFFA4730);
        }

        setContentView(LayoutRes.long_image_share_activity);

        findViewById(ResourceIds.long_image_share_save).setOnClickListener(this);
        findViewById(ResourceIds.long_image_share_platform_1).setOnClickListener(this);
        findViewById(ResourceIds.long_image_share_platform_2).setOnClickListener(this);
        findViewById(ResourceIds.long_image_share_close).setOnClickListener(this);
        ImageView arrowUpView = (ImageView) findViewById(ResourceIds.long_image_share_arrow);
        TextView updateTimeView = (TextView) findViewById(ResourceIds.long_image_share_time);
        // Type 1 shows the passed time plus a fixed suffix, or '--' alone when it is empty, and
        // reveals the arrow; other types format the current time with the same suffix.
        if (updateType == 1) {
            updateTimeView.setText(TextUtils.isEmpty(updateTime) ? "--" : updateTime + "\u66f4\u65b0");
            arrowUpView.setVisibility(View.VISIBLE);
        } else {
            updateTimeView.setText(DateFormats.formatTime(System.currentTimeMillis(), true) + "\u66f4\u65b0");
        }
        captureView = findViewById(ResourceIds.long_image_share_content);
        imageView = (ImageView) findViewById(ResourceIds.long_image_share_image);
        progressView = findViewById(ResourceIds.long_image_share_progress);
        qrCodeView = (UPShareQRCodeView) findViewById(ResourceIds.long_image_share_qr_code);

        deleteShareCache();

        // Cross-fade is disabled and the ImageView shows the tiled copy of the ready bitmap;
        // either callback hides the progress indicator.
        ImageRequestBuilder.loadUrl(this, imageUrl).disableCrossFade().intoWithListener(imageView, new ImageTargetListener() {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ToastUtil.makeText(UPLongImageShareActivity.this, StringRes.share_image_load_failed, Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                imageView.setImageBitmap(tileBackground(bitmap));
                progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (longBitmap != null) {
            longBitmap.recycle();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The QR view is hidden while paused and shown again on resume; the null checks cover an
        // onCreate that finished before finding it.
        if (qrCodeView != null) {
            qrCodeView.hide();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (qrCodeView != null) {
            qrCodeView.show();
        }
    }

}
