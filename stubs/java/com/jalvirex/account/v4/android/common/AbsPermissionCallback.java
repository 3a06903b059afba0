package com.jalvirex.account.v4.android.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvirex.framework.support.grand.IPermissionCallback;

import java.util.List;

/**
 * Stand-in for the account-opening SDK's permission callback (not on Maven Central): a denial shows
 * the given message.
 */
public abstract class AbsPermissionCallback implements IPermissionCallback {
    private final Context context;
    private final String deniedMessage;

    public AbsPermissionCallback(Context context, String deniedMessage) {
        this.context = context;
        this.deniedMessage = deniedMessage;
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        if (!TextUtils.isEmpty(deniedMessage)) {
            Toast.makeText(context, deniedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void needShowRationale(List<String> deniedPermissions) {
    }
}
