package im.sdk;

/**
 * Used by ImManager.deleteMessage and recallMessage: success without a value, or an error code and
 * text.
 */
public interface ResultCallback {
    void onError(int code, String message);
    void onSuccess();
}
