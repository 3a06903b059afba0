package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图像加载的监听
 */
public interface ImageTargetListener {

    /**
     * 开始加载
     *
     * @param drawable 占位图
     */
    void onLoadStarted(Drawable drawable);

    /**
     * 加载出错时会调用
     *
     * @param drawable 错误占位图
     */
    void onLoadFailed(Drawable drawable);

    /**
     * 加载成功
     *
     * @param bitmap 加载好的bitmap
     */
    void onBitmapReady(Bitmap bitmap);
}
