/*
 * Turns views into images for sharing. shareWebViewImage draws the outermost View ancestor of a
 * WebView, and shareViewAsLongImage draws a given view at its full inner height. Both write a PNG
 * to the external cache directory and start a share activity with the file path in the path extra.
 * createShareData and createShareDataWithTag render a square snapshot to bytes, or use
 * AppUtils.thumbnailBytes when there is no view. They fill a ShareContent and report the share
 * through UPCommonUtil.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.share.UPImageShareActivity;
import com.velrodor.common.share.UPLongImageShareActivity;

import android.util.Pair;
import app.callback.ResultCallback;
import app.ui3.ColorIds;
import app.ui3.ResourceIds2;
import app.ui3.SecretConfig;
import app.ui3.UPCommonUtil;
import share.ShareContent;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotShare {

    public static void shareWebViewImage(Context context, WebView webView, ResultCallback<Pair<Boolean, String>> result) {
        //分享
        ViewParent viewParent = webView.getParent();
        View topView = null;
        // Climbs while each parent is a View and keeps the last one, so the capture covers the
        // whole hierarchy above the WebView. The loop stops at the first parent that is not a
        // View.
        while (viewParent != null && viewParent instanceof View) {
            View parent = (View) viewParent;
            topView = parent;
            viewParent = parent.getParent();
        }

        // A WebView with no View parent leaves topView null, so the callback gets a failure
        // message and nothing is drawn.
        if (topView == null) {
            if (result != null) {
                result.onResult(new Pair<>(false, "view root is null."));
            }
            return;
        }

        int width = topView.getWidth();
        int height = topView.getHeight();
        // RGB_565 has no alpha channel and uses two bytes per pixel, half the memory of ARGB_8888.
        Bitmap barBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas barCanvas = new Canvas(barBitmap);
        topView.draw(barCanvas);

        File parentDir = context.getExternalCacheDir();
        // The fixed name means each capture replaces the previous file, which is deleted first.
        File tempFile = new File(parentDir, "temp_image.png");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                // PNG is lossless, so the quality argument has no effect on the output.
                barBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Intent it = new Intent(context, UPImageShareActivity.class);
            it.putExtra("path", tempFile.getAbsolutePath());
            context.startActivity(it);
            if (result != null) {
                // Success is reported once the share activity is started, not when the user
                // finishes sharing.
                result.onResult(new Pair<>(true, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.onResult(new Pair<>(false, e.getMessage()));
            }
        }
    }

    /**
     * 分享View为长图
     *
     * @param activity 页面实例
     * @param view     需要截取的view
     */
    public static void shareViewAsLongImage(Activity activity, final View view) {
        if (view == null) {
            return;
        }

        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Without both storage permissions, a dialog is shown and nothing is captured; the method
        // has to be called again after the permissions are granted.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.showPermissionDialog(activity, activity.getResources().getString(ResourceIds2.storagePermissionTitle),
                    activity.getResources().getString(ResourceIds2.storagePermissionMessage), permissions);
            return;
        }

        try {
            // getInnerHeight gives UPNestedScrollLayout's full content height, so the bitmap can
            // be taller than the screen. Other views use their laid-out height.
            int height = view instanceof UPNestedScrollLayout ? ((UPNestedScrollLayout) view).getInnerHeight() : view.getHeight();
            Bitmap barBitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas barCanvas = new Canvas(barBitmap);
            view.draw(barCanvas);

            File parentDir = activity.getExternalCacheDir();
            // This name differs from temp_image.png, so the two share flows do not overwrite each
            // other's file.
            File tempFile = new File(parentDir, "screenshot_share.png");
            if (tempFile.exists()) {
                tempFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                barBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Intent it = new Intent(activity, UPLongImageShareActivity.class);
            it.putExtra("path", tempFile.getAbsolutePath());
            activity.startActivity(it);
        } catch (Exception e) {
            LogUtils.log("UPShareUtil drawImageToShare exception e=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static byte[] captureViewBytes(View shareView) {
        if (shareView != null) {
            int screenWidth = ScreenUtils.getScreenWidth(shareView.getContext());
            // The canvas is a square, screen width by screen width, so any part of the view beyond
            // that is cut off.
            int screenHeight = screenWidth;
            Bitmap barBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Canvas barCanvas = new Canvas(barBitmap);
            // The background color is painted first, so areas the view does not draw show that
            // color instead of the bitmap's initial pixels.
            barCanvas.drawColor(ResourceUtils.getColor(shareView.getContext(), ColorIds.shareBackground));
            shareView.draw(barCanvas);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            barBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // The bitmap is recycled right after compressing, because only the PNG bytes are
            // returned.
            barBitmap.recycle();
            return baos.toByteArray();
        }
        return null;
    }

    public static ShareContent createShareData(Context context, String title, String path, long serverId, View shareView) {
        // Uses a fixed report tag; createShareDataWithTag lets callers pass their own.
        return createShareDataWithTag(context, title, path, serverId, "tcbfxtp", shareView);
    }

    public static ShareContent createShareDataWithTag(Context context, String title, String path, long serverId,
                                                      String tag, View shareView) {
        byte[] buf = captureViewBytes(shareView);
        // A null view gives no bytes, so the app's thumbnail bytes are used instead.
        buf = buf == null ? AppUtils.thumbnailBytes(context) : buf;

        ShareContent content = new ShareContent(3);
        content.userName = "<MINI_PROGRAM_ID>";
        content.path = path;
        content.url = title;
        content.title = path;
        content.description = "";
        content.miniType = SecretConfig.isFormalEnv ? 2 : 0;
        content.thumb = buf;

        // The share report is sent when the content is built, before anything has actually been
        // shared.
        UPCommonUtil.setShareReport(context, tag, title, serverId, null);
        return content;
    }
}
