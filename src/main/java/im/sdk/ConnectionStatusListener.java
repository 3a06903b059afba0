/*
 * Callback that receives a UPConnectionStatus when the connection status is reported.
 */
package im.sdk;

import com.velrodor.sdk.im.UPIMErrorCode;

public interface ConnectionStatusListener {
    void onConnectionStatusChanged(UPIMErrorCode.UPConnectionStatus status);
}
