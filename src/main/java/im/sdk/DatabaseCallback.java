package im.sdk;

import com.velrodor.sdk.im.UPIMErrorCode;

/**
 * Callback for ImManager.openDatabase: connection error, database-open status, or success with a
 * token.
 */
public interface DatabaseCallback {
    void onConnectionError(UPIMErrorCode.UPConnectionErrorCode code);

    void onDatabaseOpen(UPIMErrorCode.UPDatabaseOpenStatus status);

    void onSuccess(String token);
}
