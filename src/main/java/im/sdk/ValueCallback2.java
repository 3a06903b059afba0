package im.sdk;

/**
 * Generic callback: a typed value on success, or a code and message.
 */
public interface ValueCallback2<T> {
    void onError(int code, String message);

    void onSuccess(T value);
}
