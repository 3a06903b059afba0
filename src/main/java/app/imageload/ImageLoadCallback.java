package app.imageload;

/**
 * 图像加载回调
 */
public interface ImageLoadCallback {

    /**
     * 加载失败
     */
    void onError();

    /**
     * 加载成功
     */
    void onSuccess();
}
