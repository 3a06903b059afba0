/*
 * Takes a screenshot file path from the intent and builds a shareable image from it: a watermark
 * tiled over the screenshot, with a bottom bar carrying a QR code appended below. The first render
 * uses the QR image from resources. On the first onResume, a QR link is requested from the server,
 * and on success the image is rebuilt from originalBitmap with a generated code. originalBitmap is
 * only ever read, so it can serve as the source for rebuilds; shareBitmap is what the save, share
 * and graffiti actions use. The graffiti editor returns an edited file, which replaces shareBitmap
 * in onActivityResult.
 */
package com.velrodor.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;
import com.velrodor.teach.R;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.BitmapUtils;
import app.common.ImageSaver;
import app.common.PermissionUtils;

import app.callback.ResultCallback;

import http.HttpClient;
import com.velrodor.base.utils.ThreadUtils;

import http.HttpRequest;
import http.HttpResponse;

import app.io.IoUtils;

import share.ShareContent;
import share.ShareManager;

import app.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class UPScreenshotShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private Bitmap originalBitmap;
    private Bitmap shareBitmap;
    /**
     * Set after the first onResume, so the QR request goes out once per activity instance, and not
     * again when returning from the editor.
     */
    private boolean imageLoaded = false;
    /**
     * Asynchronous callbacks check this flag and skip UI work once the activity is destroyed.
     */
    protected boolean activityDestroyed = false;
    /**
     * qrSize and qrMargin are read from dimensions in loadImageFromPath, before the first
     * drawQrCode.
     */
    private int qrSize;
    private int qrMargin;
    private int defaultQrSize = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_screenshot_share_layout);

        Intent intent = getIntent();
        // With no intent or no path, the method returns before any listener or imageView is set,
        // leaving the bare layout.
        String path = intent != null ? intent.getStringExtra("path") : "";
        if (TextUtils.isEmpty(path)) {
            return;
        }
        findViewById(R.id.up_screenshot_shader_view).setOnClickListener(this);
        findViewById(R.id.up_screenshot_share_save_tv).setOnClickListener(this);
        findViewById(R.id.up_screenshot_share_wechat_tv).setOnClickListener(this);
        findViewById(R.id.up_screenshot_share_friend_tv).setOnClickListener(this);
        findViewById(R.id.up_screenshot_share_graffiti_tv).setOnClickListener(this);

        imageView = findViewById(R.id.up_screenshot_share_image);
        loadImageFromPath(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!imageLoaded) {
            loadQrCodeFromServer();
            imageLoaded = true;
        }
    }

    // 增加平铺水印
    private Bitmap addTiledWatermark(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        // 预先设置背景色
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.RGB_565);
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_common_image_share_watermark);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int x = 0;
        int y = 0;
        // 创建一个bitmap,画笔,画布
        Canvas canvas = new Canvas(bitmap);
        // 画背景和原始图片
        canvas.drawColor(getResources().getColor(R.color.up_common_image_color_white)); // 这句必须要，否则生成的图片背景会变成黑色
        canvas.drawBitmap(srcBitmap, x, y, paint);
        // 画平铺背景
        Rect srcRect = new Rect(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
        // Each tile spans the full bitmap width, and its height is scaled to keep the watermark's
        // aspect ratio. Example: a 360x200 watermark on a 1080-wide bitmap gives a 1080x600 tile.
        Rect destRect = new Rect(0, 0, bitmap.getWidth(), watermarkBitmap.getHeight() * bitmap.getWidth() / watermarkBitmap.getWidth());
        // Tiles are stacked downward until the bitmap height is covered. For a height of 1920 and
        // a tile height of 600, tiles start at 0, 600, 1200 and 1800, and the canvas clips the
        // last one.
        for (int i = 0; i < bitmap.getHeight(); i += destRect.height()) {
            // Each tile is drawn with the same destRect shifted by translate. The save and restore
            // undo the shift before the next tile.
            int saveId = canvas.save();
            canvas.translate(0, i);
            canvas.drawBitmap(watermarkBitmap, srcRect, destRect, paint);
            canvas.restoreToCount(saveId);
        }
        watermarkBitmap.recycle();
        return bitmap;
    }

    private Bitmap appendBottomBar(Bitmap srcBitmap, Bitmap qrCodeBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        // The bar is copied to a mutable ARGB_8888 bitmap because drawQrCode paints onto it
        // through a Canvas, which needs a mutable bitmap.
        Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_common_image_share_bottom_scan).copy(Bitmap.Config.ARGB_8888, true);
        if (qrCodeBitmap == null) {
            // With no downloaded code, the QR image bundled in resources is used.
            qrCodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_common_image_share_bottom_qr);
        }
        drawQrCode(bottomBitmap, qrCodeBitmap);
        // The QR bitmap passed in is recycled here, so the caller cannot use it afterwards.
        qrCodeBitmap.recycle();
        // 将底部按照主体的宽度进行拉伸
        Bitmap scaledBottomBitmap = scaleBitmap(bottomBitmap, srcBitmap.getWidth(), srcBitmap.getHeight());
        bottomBitmap.recycle();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The output height is the source height plus the bar height. The source recycled below is
        // the watermarked copy, never originalBitmap.
        Bitmap destBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight() + scaledBottomBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        canvas.drawBitmap(scaledBottomBitmap, 0, srcBitmap.getHeight(), paint);
        srcBitmap.recycle();
        scaledBottomBitmap.recycle();
        return destBitmap;
    }

    // 执行分享
    private void shareToPlatform(final int platform, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.makeText(this, R.string.up_common_share_failed_text, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // For PNG, the quality value is ignored because the format is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        File file = null;
        try {
            file = new File(getExternalCacheDir(), "screenshot_share.png");
        } catch (Exception e) {
            ToastUtil.makeText(this, R.string.up_common_share_failed_text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!IoUtils.writeFile(output.toByteArray(), file)) {
            ToastUtil.makeText(this, R.string.up_common_share_failed_text, Toast.LENGTH_SHORT).show();
            return;
        }

        ShareContent shareContent = new ShareContent(2);
        shareContent.path = file.getPath();
        ShareManager.share(this, platform, shareContent, new ShareManager.ShareListener() {
            @Override
            public void onStart(int type) {
                // The activity finishes as soon as sharing starts. The later callbacks still use
                // it as the toast context.
                finish();
            }

            @Override
            public void onComplete(int type) {
                ToastUtil.makeText(UPScreenshotShareActivity.this, R.string.up_common_share_success_text, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int type) {
                // Of the possible errors, only a missing WeChat install gets its own toast.
                if (!ShareManager.isWeChatInstalled(UPScreenshotShareActivity.this)) {
                    ToastUtil.makeText(UPScreenshotShareActivity.this, R.string.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    // 按比例缩放图片
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // One factor, taken from the width, scales both axes.
        float scale = ((float) newWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    // 画二维码
    private void drawQrCode(Bitmap bitmap, Bitmap qrCodeBitmap) {
        if (bitmap == null) {
            return;
        }
        if (qrCodeBitmap == null) {
            return;
        }
        // The code is scaled to qrSize pixels wide. Example: a 105-pixel code with qrSize 150
        // gives a scale of about 1.43.
        float scale = qrSize * 1.0f / qrCodeBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        qrCodeBitmap = Bitmap.createBitmap(qrCodeBitmap, 0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), matrix, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        // The code is placed qrMargin from the right edge and centred vertically. Example: on a
        // 750x150 bar with a 120-pixel code, y is 75 - 60 = 15.
        canvas.drawBitmap(qrCodeBitmap, bitmap.getWidth() - qrMargin - qrCodeBitmap.getWidth(), (bitmap.getHeight() / 2 - (qrCodeBitmap.getHeight() / 2)), paint);
        qrCodeBitmap.recycle();
    }

    private void updateShareImage(Bitmap bitmap) {
        // A rebuild needs both the new QR code and the decoded screenshot.
        if (bitmap == null || originalBitmap == null) {
            return;
        }
        // The previous share image is recycled before it is replaced. The image view gets the new
        // bitmap right after.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        shareBitmap = appendBottomBar(addTiledWatermark(originalBitmap), bitmap);
        imageView.setImageBitmap(shareBitmap);
    }

    private void loadQrCodeFromServer() {
        // With no request, no QR code is fetched and the resource code stays in place.
        HttpRequest request = AppRouter.requestShareQrCode(this);
        if (request != null) {
            HttpClient.execute(request, new HttpClient.HttpCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    // The response can arrive after the activity is gone.
                    if (activityDestroyed) {
                        return;
                    }
                    if (response != null && response.isSuccessful()) {
                        String content = response.getContent();
                        String url = null;
                        try {
                            JSONObject obj = new JSONObject(content);
                            // The response must be JSON with a "url_link" string. A parse error
                            // leaves url null, and nothing changes.
                            url = obj.getString("url_link");
                        } catch (Exception e) {
                            // Ignored
                        }

                        if (!TextUtils.isEmpty(url)) {
                            // The code is generated at 105x105 and rescaled to qrSize in
                            // drawQrCode. The rebuild is posted to the main thread because it
                            // touches imageView.
                            final Bitmap qrCodeBitmap = AppUtils.createQrCode(url, 105, 105);
                            if (qrCodeBitmap != null) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateShareImage(qrCodeBitmap);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    // 保存到相册
    private void saveToAlbum(Bitmap bitmap) {
        String[] permissions = new String[] {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        boolean hasPermission = PermissionUtils.hasPermissions(this, permissions);
        // Without the storage permissions, only the explanation dialog is shown and nothing is
        // saved. The user has to tap save again afterwards.
        if (!hasPermission) {
            PermissionUtils.showPermissionDialog(this, "权限申请说明",
                    "　　为了您可以保存图片到相册，需要访问媒体文件的权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。",
                    permissions);
            return;
        }
        // The loading dialog is dismissed in the callback, unless the activity has been destroyed
        // by then.
        showLoadingDialog();
        ImageSaver.saveBitmapAsync(this, bitmap, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (activityDestroyed) {
                    return;
                }
                dismissLoadingDialog();
                // A null result counts as failure.
                if (result != null && result) {
                    ToastUtil.makeText(UPScreenshotShareActivity.this, R.string.up_common_share_save_success, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(UPScreenshotShareActivity.this, R.string.up_common_share_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadImageFromPath(String imagePath) {
        Resources resources = getResources();
        // Read here so that appendBottomBar, called below, already has the QR size and margin.
        qrSize = resources.getDimensionPixelSize(R.dimen.up_common_image_share_qr_size);
        qrMargin = resources.getDimensionPixelSize(R.dimen.up_common_image_share_qr_margin);

        // 加载原始图片
        try {
            // A decode that fails, whether by returning null or by throwing, falls back to the
            // placeholder image with a warning toast.
            originalBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            // Ignored
        }
        if (originalBitmap == null) {
            originalBitmap = BitmapFactory.decodeResource(resources, R.drawable.up_common_default_placeholder_img);
            ToastUtil.makeText(this, R.string.up_common_share_file_exception, Toast.LENGTH_SHORT).show();
        }
        if (originalBitmap != null) {
            // 增加平铺水印
            shareBitmap = appendBottomBar(addTiledWatermark(originalBitmap), null);
            imageView.setImageBitmap(shareBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used to launch the graffiti editor. The edited file replaces
        // shareBitmap, while originalBitmap stays as it was.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            String imagePath = data.getStringExtra("imagePath");
            shareBitmap = BitmapUtils.decodeBitmapFile(imagePath);
            imageView.setImageBitmap(shareBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_screenshot_shader_view) {
            finish();
            // Below Android O, the close transition is turned off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                overridePendingTransition(0, 0);
            }
        } else if (v.getId() == R.id.up_screenshot_share_save_tv) {
            if (shareBitmap != null) {
                saveToAlbum(shareBitmap);
            }
        } else if (v.getId() == R.id.up_screenshot_share_wechat_tv) {
            // Both share buttons send the current shareBitmap and differ only in the platform code
            // passed to ShareManager.
            shareToPlatform(1, shareBitmap);
        } else if (v.getId() == R.id.up_screenshot_share_friend_tv) {
            shareToPlatform(2, shareBitmap);
        } else if (v.getId() == R.id.up_screenshot_share_graffiti_tv) {

            if (shareBitmap == null) {
                return;
            }
            // The editor gets a file path instead of the bitmap. If saving gives an empty path,
            // the editor does not open.
            String imagePath = BitmapUtils.saveGraffitiImage(this, shareBitmap);
            if (!TextUtils.isEmpty(imagePath)) {
                Intent intent = new Intent(this, UpScreenshotGraffitiActivity.class);
                intent.putExtra("imagePath", imagePath);
                startActivityForResult(intent, 1001);
            }
        }
    }
}
