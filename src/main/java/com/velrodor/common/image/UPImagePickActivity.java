/*
 * Gets an image from the gallery (source 0) or the camera (any other source) and can send it
 * through UPImageCropActivity first. It then decodes the image to a Bitmap bounded by the
 * requested w and h, saves it to a temp file in the external cache, and returns that path under
 * "output". Request codes route the steps: 1000 is the camera permission, 2000 the gallery, 2001
 * the camera and 3000 the crop. A failure returns RESULT_CANCELED with an int "error": 0 for a
 * user cancel, 1 for a failure and 2 for a denied permission. cameraFile is kept across recreation
 * so a camera result can still be read afterwards.
 */
package com.velrodor.common.image;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import bitmap.DatePatterns;
import com.velrodor.common.BaseActivity;
import com.velrodor.taf.util.FileProvider;
import app.compat.ResourceUtils;
import app.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取的Activity
 */
public class UPImagePickActivity extends BaseActivity {

    //摄像头权限，不包括存储权限
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * 0 selects the gallery picker; any other value selects the camera.
     */
    private int source;
    private int requestWidth;
    private int requestHeight;
    /**
     * 1 writes PNG and any other value writes JPEG in saveBitmapResult.
     */
    private int outputFormat;
    /**
     * Set by createCameraUri and restored from saved state; onActivityResult reads the photo from
     * it.
     */
    private File cameraFile;
    /**
     * When true, the picked image goes to the cropper before it is saved.
     */
    private boolean crop;
    private int cropAspectW;
    private int cropAspectH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean needFinish = true;
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getIntExtra("source", 0);
            crop = intent.getBooleanExtra("crop", false);
            cropAspectW = intent.getIntExtra("crop_aspect_w", 0);
            cropAspectH = intent.getIntExtra("crop_aspect_h", 0);
            outputFormat = intent.getIntExtra("source", 0);
            requestWidth = intent.getIntExtra("w", 0);
            requestHeight = intent.getIntExtra("h", 0);
            // Picking starts only on first creation; a recreated activity just restores cameraFile
            // and waits for the pending result in onActivityResult.
            if (savedInstanceState == null) {
                startPick(true);
            } else {
                String cameraPath = savedInstanceState.getString("camera_file");
                if (cameraPath != null) {
                    cameraFile = new File(cameraPath);
                }
            }
            // Any intent is accepted; only a missing intent finishes with error 1.
            needFinish = false;
        }
        if (needFinish) {
            finishWithErrorCode(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera share this branch, and source decides which one produced the result.
        if (requestCode == 2000 || requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                if (source == 0) {
                    Uri sourceUri = null;
                    if (data != null) {
                        sourceUri = data.getData();
                    }
                    if (crop) {
                        // Returns early because the saved result now comes back under request code
                        // 3000.
                        startCrop(sourceUri);
                        return;
                    } else {
                        bitmap = DatePatterns.decodeUri(this, sourceUri, requestWidth, requestHeight);
                    }
                } else {
                    // A missing camera file leaves bitmap null, which saveBitmapResult reports as
                    // error 1.
                    if (cameraFile != null && cameraFile.exists()) {
                        if (crop) {
                            // The cropper gets a FileProvider content Uri for the camera file
                            // rather than the file itself.
                            Uri uri = FileProvider.getUriForFile(this, cameraFile);
                            startCrop(uri);
                            return;
                        } else {
                            bitmap = DatePatterns.decodeFile(this, cameraFile, requestWidth, requestHeight);
                            // The EXIF rotation is applied only on this camera path without a
                            // crop.
                            bitmap = rotateByExif(cameraFile, bitmap);
                        }
                    }
                }
                saveBitmapResult(bitmap);
            } else {
                finishWithErrorCode(0);
            }
        } else if (requestCode == 3000) {
            if (resultCode == Activity.RESULT_OK) {
                Uri sourceUri = data.getData();
                Bitmap bitmap = DatePatterns.decodeUri(this, sourceUri, requestWidth, requestHeight);
                saveBitmapResult(bitmap);
            } else {
                // A crop that returns extraError maps to error 1; a plain cancel without it maps
                // to 0.
                boolean isError = data != null && !TextUtils.isEmpty(data.getStringExtra(UPImageCropActivity.extraError));
                finishWithErrorCode(isError ? 1 : 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // An empty or null result array counts as denied, as happens when the request is
            // interrupted.
            boolean hasAllGranted = grantResults != null && grantResults.length > 0;
            if (grantResults != null && grantResults.length > 0) {
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        hasAllGranted = false;
                        break;
                    }
                }
            }
            if (hasAllGranted) {
                // Passes false so permissions are not checked and requested again, which would
                // loop.
                startPick(false);
            } else {
                finishWithErrorCode(2);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void finishWithErrorCode(int errorCode) {
        Intent result = new Intent();
        // Callers read this int to tell cancel (0), failure (1) and a denied permission (2) apart.
        result.putExtra("error", errorCode);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    private Uri createCameraUri() {
        // The fixed name is deleted first so an old photo can't be taken as the new one.
        cameraFile = new File(getExternalCacheDir(), "up_image_pick_camera_temp_file");
        if (cameraFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cameraFile.delete();
        }
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(cameraFile);
        } else {
            return com.velrodor.taf.util.FileProvider.getUriForFile(this, cameraFile);
        }
    }

    private void saveBitmapResult(Bitmap bitmap) {
        FileOutputStream fos = null;
        String filePath = null;
        if (bitmap != null) {
            try {
                // createTempFile makes a unique name for each save, and the null suffix becomes
                // ".tmp".
                File file = File.createTempFile("up_image_pick_file_", null, getExternalCacheDir());
                fos = new FileOutputStream(file);
                Bitmap.CompressFormat format = outputFormat == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                // The path is set only when compress succeeds; an exception also leaves it null.
                if (bitmap.compress(format, 100, fos)) {
                    filePath = file.getAbsolutePath();
                }
            } catch (Exception e) {
                // 忽略，下面按失败处理
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }
        // The path is empty when the bitmap was null, writing threw, or compress failed; each of
        // these gives error 1.
        if (!TextUtils.isEmpty(filePath)) {
            Intent result = new Intent();
            result.putExtra("output", filePath);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            finishWithErrorCode(1);
        }
    }

    private void startCrop(Uri fileUri) {
        Intent intent = new Intent(UPImagePickActivity.this, UPImageCropActivity.class);
        intent.putExtra(UPImageCropActivity.extraSource, fileUri);
        intent.putExtra(UPImageCropActivity.extraAspectRatioX, cropAspectW);
        intent.putExtra(UPImageCropActivity.extraAspectRatioY, cropAspectH);
        // The size is forwarded only when both sides are positive, which makes the cropper resize
        // to it.
        if (requestWidth > 0 && requestHeight > 0) {
            intent.putExtra(UPImageCropActivity.extraOutputWidth, requestWidth);
            intent.putExtra(UPImageCropActivity.extraOutputHeight, requestHeight);
        }
        startActivityForResult(intent, 3000);
    }

    private void startPick(boolean checkPermission) {
        // Only the camera source asks for a permission; the gallery picker needs none here.
        if (checkPermission) {//检查权限
            String[] requestPermissions = null;
            if (source != 0) {
                requestPermissions = filterUngrantedPermissions(cameraPermissions);
            }
            // A null result means everything is already granted, so picking goes ahead.
            if (requestPermissions != null && requestPermissions.length > 0) {
                ActivityCompat.requestPermissions(this, requestPermissions, 1000);
                return;
            }
        }
        if (source == 0) {
            boolean success = false;
            try {
                // ACTION_PICK is tried first and ACTION_GET_CONTENT only if it throws; both report
                // under 2000.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 2000);
                success = true;
            } catch (Exception e) {
                success = false;
            }
            if (!success) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2000);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            }
            if (!success) {
                finishWithErrorCode(1);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app write the photo to the content Uri from createCameraUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraUri());
            try {
                startActivityForResult(intent, 2001);
            } catch (ActivityNotFoundException e) {
                finishWithErrorCode(1);
            }
        }
    }

    /**
     * Returns null rather than an empty array when nothing is missing or the input is empty.
     */
    private String[] filterUngrantedPermissions(String[] allPermissions) {
        if (allPermissions != null && allPermissions.length > 0) {
            List<String> result = new ArrayList<>(allPermissions.length);
            for (String p : allPermissions) {
                if (ResourceUtils.checkPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    result.add(p);
                }
            }
            if (!result.isEmpty()) {
                return result.toArray(new String[result.size()]);
            }
        }
        return null;
    }

    private Bitmap rotateByExif(File file, Bitmap bitmap) {
        if (file != null) {
            int degree = 0;
            try {
                // Only the three rotation values are mapped, so flips, undefined orientation and
                // read errors all give 0.
                ExifInterface exif = new ExifInterface(file.getCanonicalPath());
                String tag = ExifInterface.TAG_ORIENTATION;
                int ori = exif.getAttributeInt(tag, ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            } catch (Exception e) {
                // 读取失败时不旋转
            }
            // For example, a 4000 by 3000 bitmap with ROTATE_90 becomes 3000 by 4000; with degree
            // 0 the same bitmap is returned.
            if (bitmap != null && degree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                return bitmap;
            }
        }
        // With no file there is nothing to read EXIF from, so the bitmap is returned as is.
        return bitmap;
    }
}
