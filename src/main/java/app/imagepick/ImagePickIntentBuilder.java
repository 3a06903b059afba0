/*
 * Builds an Intent for UPImagePickActivity. A factory sets the "source" extra to 1 for the camera
 * or 0 for the gallery. Chained setters add crop and size extras to that same Intent, and
 * buildIntent or start then targets the activity. The static helpers read the activity's result
 * Intent: an error code under "error" and a file path under "output".
 */
package app.imagepick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodor.common.image.UPImagePickActivity;

import java.io.File;

public class ImagePickIntentBuilder {

    private final Intent intent = new Intent();

    public static ImagePickIntentBuilder openCamera() {
        return new ImagePickIntentBuilder(1);
    }

    public static ImagePickIntentBuilder openGallery() {
        return new ImagePickIntentBuilder(0);
    }

    /**
     * Returns 0 both when data is null and when the result has no "error" extra.
     */
    public static int getErrorCode(Intent data) {
        if (data != null) {
            return data.getIntExtra("error", 0);
        }
        return 0;
    }

    /**
     * Returns null when data is null or the path is missing or empty; otherwise returns a File for
     * the path without checking that it exists.
     */
    public static File getOutputFile(Intent data) {
        String filePath = null;
        if (data != null) {
            filePath = data.getStringExtra("output");
        }
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }
        return null;
    }

    private ImagePickIntentBuilder(int resource) {
        intent.putExtra("source", resource);
    }

    /**
     * Returns the builder's single Intent, not a copy, so a setter called after this still changes
     * the object already handed out.
     */
    public Intent buildIntent(Context context) {
        intent.setClass(context, UPImagePickActivity.class);
        return intent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }

    /**
     * Crop can only be turned on here; nothing in the builder sets "crop" back to false.
     */
    public ImagePickIntentBuilder setCropAspect(int aspectX, int aspectY) {
        intent.putExtra("crop", true);
        intent.putExtra("crop_aspect_w", aspectX);
        intent.putExtra("crop_aspect_h", aspectY);
        return this;
    }

    public ImagePickIntentBuilder setSize(int width, int height) {
        intent.putExtra("w", width);
        intent.putExtra("h", height);
        return this;
    }
}
