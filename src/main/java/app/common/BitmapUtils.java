package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.io.IoUtils;

public class BitmapUtils {

    public static Bitmap decodeBitmapFile(String path) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(bis, null, opt);

            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, File file, boolean isNotice) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fOut = null;
        boolean result = false;
        try {
            fOut = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            if (isNotice) {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                String path = file.getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {

                    Intent scannerIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path));
                    context.sendBroadcast(scannerIntent);
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        } finally {
            IoUtils.closeQuietly(fOut);
        }

    }

    /**
     * 保存图片
     */
    public static String saveGraffitiImage(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir(), "graffiti_draw_patin_image.jpg");
        if (file.exists()) {
            file.delete();
        }
        boolean result = saveBitmap(context, bitmap, file, false);
        return result ? file.getAbsolutePath() : "";
    }

    public static String saveLongScreenshot(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir(), "long_screenshot_image.jpg");
        if (file.exists()) {
            file.delete();
        }
        boolean result = saveBitmap(context, bitmap, file, false);
        return result ? file.getAbsolutePath() : "";
    }
}
