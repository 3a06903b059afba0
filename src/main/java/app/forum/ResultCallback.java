/*
 * Single-method callback that receives the Result2 of a forum request.
 */
package app.forum;

/**
 * 网络请求结果回调
 */
public interface ResultCallback<T> {
    void onResult(Result2<T> result);
}
