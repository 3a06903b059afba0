package com.jalvirex.framework.support.grand;

import java.util.List;

/** Stand-in for the account-opening SDK's permission answer (not on Maven Central). */
public interface IPermissionCallback {
    void onGrant();

    void onDenied(List<String> deniedPermissions);

    void needShowRationale(List<String> deniedPermissions);
}
