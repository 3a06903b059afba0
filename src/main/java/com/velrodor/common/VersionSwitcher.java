/*
 * Static helpers for switching the app to another version, identified by a channel string.
 * switchVersion rejects an empty version, or one equal to the current channel, with a toast and
 * callback.onError. Otherwise it hands version and url to StockApi.addStock and maps its result to
 * a toast plus onSuccess or onError. showMessage routes text through whatever MessageShower has
 * been assigned to the public static field.
 */
package com.velrodor.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.stock.StockApi;
import app.stock.StockOperationCallback;
import app.stock.StockResult;
import app.ui3.RegChannelManager;

import app.toast.ToastUtil;

/**
 * 版本切换器
 */
public class VersionSwitcher {
    /**
     * Assigned from outside this class; while it is null, showMessage does nothing.
     */
    public static MessageShower messageShower;

    /**
     * 显示信息
     *
     * @param context {@link Context}
     * @param message 信息
     */
    public static void showMessage(Context context, String message) {
        // Read once into a local, so a reassignment of the field cannot change the object between
        // the null check and the call.
        MessageShower handler = messageShower;
        if (handler != null) {
            handler.show(context, message);
        }
    }

    /**
     * 切换版本
     *
     * @param context  {@link Context}
     * @param version  版本
     * @param callback 回调
     */
    public static void switchVersion(Context context, String version, String url, SwitchCallback callback) {
        // Each early rejection calls callback.onError, so callback must not be null.
        if (TextUtils.isEmpty(version)) {
            ToastUtil.makeText(context, "版本号不能为空！", Toast.LENGTH_SHORT).show();
            callback.onError();
            return;
        }
        if (TextUtils.equals(version, RegChannelManager.getChannel(context))) {
            ToastUtil.makeText(context, "这就是当前版本，不需要切换！", Toast.LENGTH_SHORT).show();
            callback.onError();
            return;
        }
        StockApi.addStock(context, version, url, new StockOperationCallback() {
            @Override
            public void onResult(StockResult result) {
                // The outcome reaches the caller only through this callback; switchVersion itself
                // returns before the result arrives.
                if (result.isSuccess()) {
                    ToastUtil.makeText(context, "版本切换成功，将自动重启后生效！", Toast.LENGTH_SHORT).show();
                    callback.onSuccess();
                } else {
                    ToastUtil.makeText(context, "切换版本失败！", Toast.LENGTH_SHORT).show();
                    callback.onError();
                }
            }
        });
    }

    /**
     * 切换回调
     */
    public interface SwitchCallback {
        /**
         * 切换成功
         */
        void onSuccess();

        /**
         * 切换失败
         */
        void onError();
    }

    /**
     * 信息显示对象
     */
    public interface MessageShower {
        /**
         * 显示信息
         *
         * @param context {@link Context}
         * @param message 信息
         */
        void show(Context context, String message);
    }
}
