/*
 * A single-method callback, so callers can pass a lambda for a group operation.
 */
package app.group;

/**
 * 自选分组操作的结果回调：code为0表示成功，id为分组id
 */
public interface ResultCallback {
    void onResult(int code, int id);
}
