/*
 * Same shape as ResultCallback; UserManager adapts it with a method reference.
 */
package user;

/**
 * 用户中心请求的回调，在主线程返回
 */
public interface ResultCallback3<T> {
    void onResult(ApiResponse<T> response);
}
