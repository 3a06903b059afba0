/*
 * Opens message-related screens: the in-app list and settings pages through URIs handed to
 * EventBridge.openUrl, and this app's system notification settings with a fallback.
 */
package app.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.callbacks.EventBridge;

public class MessageNavigator {

    /**
     * type becomes a decimal query value, so type 3 with subType "a" yields
     * message/list?type=3&subType=a under the app's own scheme.
     */
    public static void openMessageList(Context context, int type, String subType) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("velrodor")
                .authority("message")
                .path("list")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("subType", subType);
        String uri = builder.toString();
        EventBridge.openUrl(context, uri);
    }

    /**
     * The legacy package and uid extras and EXTRA_APP_PACKAGE are all set for the same screen. If
     * starting it throws, the app details screen opens instead, and a second failure is ignored.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", android.os.Process.myUid());
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    public static void openMessageSettings(Context context) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("velrodor")
                .authority("message")
                .path("settings");
        String uri = builder.toString();
        EventBridge.openUrl(context, uri);
    }
}
