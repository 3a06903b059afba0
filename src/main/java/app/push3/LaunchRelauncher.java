package app.push3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui3.AppConfig2;

/**
 * Restarts a screen after a setting that its views are built from has changed (day/night mode,
 * app version).
 */
public final class LaunchRelauncher {

    /** Keeps the new mode, applies it and reopens the screen in it. */
    public static void relaunchForDayNightMode(Context context, boolean nightMode, Intent intent) {
        AppConfig2.setNightMode(context, nightMode);
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        relaunch(context, intent);
    }

    public static void relaunchForVersionChange(Context context, Intent intent) {
        relaunch(context, intent);
    }

    private static void relaunch(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
