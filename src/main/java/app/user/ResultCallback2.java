/*
 * Single-method callback through which an operation reports its integer result code.
 */
package app.user;

/**
 * 自选操作的结果回调，code为0表示成功
 */
public interface ResultCallback2 {
    void onResult(int code);
}
