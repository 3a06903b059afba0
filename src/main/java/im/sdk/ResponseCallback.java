package im.sdk;

/**
 * Callback for ImManager.sendRequest, delivering an ImResponse to check with isSuccess.
 */
public interface ResponseCallback {
    void onResponse(ImResponse response);
}
