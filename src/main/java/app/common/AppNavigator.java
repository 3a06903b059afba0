package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission pages the small video window and the live ball need: both float over other apps,
 * so they are on when the app may draw overlays, and turning them on opens the system's overlay
 * page for this app.
 */
public final class AppNavigator {

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasWindowPlayPermission(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean isLiveBallEnabled(Context context) {
        return hasOverlayPermission(context);
    }

    public static void enableLiveBall(Context context) {
        openOverlaySettings(context);
    }

    /** Opens the overlay permission page, as the overlay alert's confirm button asks. */
    public static void navigate(Activity activity) {
        openOverlaySettings(activity);
    }

    /** Opens this app's page of the system settings, where its permissions are granted. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    private static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
