package com.velrodor.teach.router;

import android.content.Context;
import android.content.Intent;

import com.velrodor.teach.settings.activity.TeachAboutActivity;
import com.velrodor.teach.upgrade.AppUpgradeActivity;

/**
 * Opens the teach app's own screens from the settings page.
 */
public final class TeachRouter {

    private TeachRouter() {
    }

    /** The about page. */
    public static void open(Context context) {
        context.startActivity(new Intent(context, TeachAboutActivity.class));
    }

    /** The upgrade prompt, with the extras AppUpgradeActivity reads. */
    public static void openUpgrade(Context context, String url, String title, String versionName, String description, boolean forced) {
        Intent intent = new Intent(context, AppUpgradeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("verName", versionName);
        intent.putExtra("desc", description);
        intent.putExtra("isForced", forced);
        context.startActivity(intent);
    }
}
