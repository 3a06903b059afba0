/*
 * Lets the user pick an image from the gallery or take a photo, sends it for OCR, and shows any
 * recognised stocks. Clicks start ImagePickIntentBuilder with request code 1005 (gallery) or 1006
 * (camera). onActivityResult hands a successful pick to processChosenImage, which compresses and
 * deletes the file and sends the bytes through OcrResult.requestOcr. Stocks found are opened in
 * MarketOCRResultActivity under request 1009, and when that returns RESULT_OK this screen finishes
 * with RESULT_OK too.
 */
package com.velrodor.market.ocr;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;

import app.common.PermissionUtils;

import app.imagepick.ImagePickIntentBuilder;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.stat.TeachStatManager;

import util.ImageUtils;

import app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * OCR选择器页面
 */
public class MarketOCRChooseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.market_ocr_choose_activity);
        findViewById(IdRes.back).setOnClickListener(this);
        findViewById(IdRes.ocr_gallery).setOnClickListener(this);
        findViewById(IdRes.ocr_camera).setOnClickListener(this);

        TeachStatManager.trackEnd("1101");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes must match those used in onClick and in processChosenImage.
        switch (requestCode) {
            case 1005:    // 相册选图
            case 1006: {  // 拍照
                if (resultCode == RESULT_OK) {
                    processChosenImage(requestCode, data);
                } else {
                    // Only error codes 1 and 2 show a toast; any other code shows nothing.
                    final int errorCode = ImagePickIntentBuilder.getErrorCode(data);
                    switch (errorCode) {
                        case 1: {
                            ToastUtil.makeText(this, StringRes.ocr_no_image_picker, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 2: {
                            ToastUtil.makeText(this, StringRes.ocr_no_camera_access, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                break;
            }
            case 1009: {  // 识别结果页
                if (resultCode == RESULT_OK) {
                    // Passes success back to the caller. A result page that was not confirmed
                    // leaves this screen open for another try.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.back) {
            finish();
        } else if (v.getId() == IdRes.ocr_gallery) {
            // Gallery and camera use separate request codes, so the empty-result toast can name
            // the source.
            ImagePickIntentBuilder.openGallery().setCropAspect(0, 0)
                    .start(this, 1005);
            TeachStatManager.trackPageView("1100001");
        } else if (v.getId() == IdRes.ocr_camera) {
            final String[] permissions = new String[] {Manifest.permission.CAMERA};
            // Without camera permission only the explanation dialog is shown, and the camera is
            // not opened from this click.
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                PermissionUtils.showPermissionDialog(this, "\u6743\u9650\u7533\u8bf7\u8bf4\u660e",
                        "\u3000\u3000\u4e3a\u4e86\u5b9e\u73b0\u62cd\u7167\u8bc6\u522b\u80a1\u7968\u7684\u529f\u80fd\uff0c\u9700\u8981\u8bbf\u95ee\u76f8\u673a\u6743\u9650,\u60a8\u53ef\u5728\u540e\u9762\u51fa\u73b0\u7684\u6743\u9650\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u76f8\u5173\u8bbe\u7f6e\uff0c\u4e5f\u53ef\u4ee5\u5728\u8bbe\u7f6e\u9875\u9690\u79c1\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u8bbe\u7f6e\u3002",
                        permissions);
            } else {
                ImagePickIntentBuilder.openCamera().setCropAspect(0, 0)
                        .start(this, 1006);
                TeachStatManager.trackPageView("1100002");
            }
        }
    }

    /**
     * 处理选择的图片
     *
     * @param requestCode 请求代码
     * @param data 回传数据
     */
    private void processChosenImage(final int requestCode, final Intent data) {
        // The file is deleted once its compressed bytes are in memory; only its name is sent with
        // the data.
        showCancelableLoadingDialog(false);
        final File imageFile = ImagePickIntentBuilder.getOutputFile(data);
        final byte[] imageData = ImageUtils.compressImage(this, imageFile, 1024, 1024);
        imageFile.delete();
        OcrResult.requestOcr(this, OcrResult.Defaults.defaultValue, imageFile.getName(), imageData, new OcrResult.OcrCallback() {
            @Override
            public void onResult(OcrResult ocrResult) {
                // The callback may arrive after the activity is destroyed; it then returns without
                // touching the dialog or starting anything.
                if (destroyed) {
                    // 页面已销毁，不做任何处理
                    return;
                }
                dismissLoadingDialog();
                ArrayList<OcrResult.StockItem> items = ocrResult.stocks;
                // A non-empty stock list opens the result page. Otherwise a failed request gets a
                // generic toast, and a successful empty one gets a toast chosen by the request
                // code.
                if (items != null && !items.isEmpty()) {
                    Intent intent = new Intent(MarketOCRChooseActivity.this, MarketOCRResultActivity.class);
                    intent.putParcelableArrayListExtra("data", ocrResult.stocks);
                    startActivityForResult(intent, 1009);
                } else {
                    if (!ocrResult.isSuccess()) { // 请求失败
                        ToastUtil.makeText(MarketOCRChooseActivity.this, StringRes.request_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        if (requestCode == 1006) {
                            ToastUtil.makeText(MarketOCRChooseActivity.this, StringRes.ocr_camera_no_result, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.makeText(MarketOCRChooseActivity.this, StringRes.ocr_gallery_no_result, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
}
