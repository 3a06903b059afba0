/*
 * Lets the user crop the image whose Uri arrives under extraSource, rotate it in 90-degree steps,
 * confirm or cancel. Confirming saves the crop as a JPEG at quality 90 to a fixed file in the
 * external cache dir, and onCropImageComplete returns that Uri as RESULT_OK data. Cancel, bad
 * input and a failed crop all end in finishWithError with RESULT_CANCELED; only the failures add
 * an extraError message. onCreate reads the output size into fields that onClick later passes to
 * the save.
 */
package com.velrodor.common.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.image.crop.CropImageView;

import java.io.File;

import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

/**
 * 剪裁图片的Activity
 */
public class UPImageCropActivity extends BaseActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {

    //Key是图片的Uri
    public static String extraSource = "EXTRA_SOURCE";
    //Key是错误信息
    public static String extraError = "EXTRA_ERROR";
    //Key是裁剪框的宽
    public static String extraAspectRatioX = "EXTRA_ASPECT_RATIO_X";
    //Key是裁剪框的高
    public static String extraAspectRatioY = "EXTRA_ASPECT_RATIO_Y";
    //Key是裁剪生成的图片的宽
    public static String extraOutputWidth = "EXTRA_OUTPUT_WIDTH";
    //Key是裁剪生成的图片的高
    public static String extraOutputHeight = "EXTRA_OUTPUT_HEIGHT";

    /**
     * Shows the image and does the asynchronous save; this activity is its completion listener.
     */
    private CropImageView cropView;
    /**
     * Zero means the caller asked for no output size; the size is used only when both width and
     * height are positive.
     */
    private int outputWidth;
    private int outputHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.imageCropActivity);

        findViewById(ResourceIds.cropCancel).setOnClickListener(this);
        findViewById(ResourceIds.cropConfirm).setOnClickListener(this);
        findViewById(ResourceIds.cropRotate).setOnClickListener(this);

        cropView = (CropImageView) findViewById(ResourceIds.cropImage);
        cropView.setShowProgressBar(false);
        cropView.setOnCropImageCompleteListener(this);

        // Stays true when there is no intent or no source Uri, so the activity closes at once with
        // "bad data".
        boolean needFinish = true;
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = (Uri) intent.getParcelableExtra(extraSource);
            int ratioX = intent.getIntExtra(extraAspectRatioX, 0);
            int ratioY = intent.getIntExtra(extraAspectRatioY, 0);
            outputWidth = intent.getIntExtra(extraOutputWidth, 0);
            outputHeight = intent.getIntExtra(extraOutputHeight, 0);
            if (data != null) {
                cropView.setImageUriAsync(data);
                // A ratio is applied only when both parts are positive; otherwise the view keeps
                // its default crop frame.
                if (ratioX > 0 && ratioY > 0) {
                    cropView.setAspectRatio(ratioX, ratioY);
                }
                needFinish = false;
            }
        }
        if (needFinish) {
            finishWithError("bad data");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so a save that completes after destroy has no callback into this
        // activity.
        cropView.setOnCropImageCompleteListener(null);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Success needs a result, a Uri and no error; anything else is reported as "crop failed".
        if (result != null && result.getUri() != null && result.getError() == null) {
            Intent data = new Intent();
            data.setData(result.getUri());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            finishWithError("crop failed");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.cropCancel) {
            finishWithError(null);
        } else if (id == ResourceIds.cropConfirm) {
            // Every confirm reuses this one name, so an old file is deleted first.
            File targetFile = new File(getExternalCacheDir(), "up_image_crop_temp_file");
            if (targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
            // For example, 300 by 300 requested passes NONE with 300 and 300; no size passes
            // SAMPLING with 0 and 0.
            CropImageView.RequestSizeOptions option = CropImageView.RequestSizeOptions.SAMPLING;
            if (outputWidth > 0 && outputHeight > 0) {//如果需要指定输出图片的宽和高，就不用考虑最大宽高
                option = CropImageView.RequestSizeOptions.NONE;
            }
            cropView.saveCroppedImageAsync(Uri.fromFile(targetFile), Bitmap.CompressFormat.JPEG, 90, outputWidth, outputHeight, option);
            // The dialog stays up until onCropImageComplete finishes the activity.
            showCancelableLoadingDialog(false);
        } else if (id == ResourceIds.cropRotate) {
            int degree = cropView.getRotatedDegrees();
            // Each tap adds 90 to the current angle.
            cropView.setRotatedDegrees(degree + 90);
        }
    }

    /**
     * A null or empty error adds no extraError, which is how the caller tells a plain cancel from
     * a failure.
     */
    private void finishWithError(String error) {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(error)) {
            data.putExtra(extraError, error);
        }
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }
}
