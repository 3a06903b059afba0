/*
 * A full-height dialog that prompts the user to turn on notifications. It is opened through two
 * static entry points, and both return at once when notifications are already enabled.
 * showWithCooldown uses a stored prompt counter and timestamp, while showFirstTime uses a separate
 * timestamp. Each entry point records its kind in the static lastShowType, and onClick uses that
 * value to choose the tracking code for the open and close buttons.
 */
package app.market.theme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.AppUtils;
import app.res.ConfigCache;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.stat.TeachStatManager;
import app.ui3.AppConfig2;
import app.util.DateFormats;

import java.util.Date;

public class PromoDialog extends Dialog implements View.OnClickListener {

    private static final int SHOW_TYPE_NORMAL = 0;
    private static final int SHOW_TYPE_ONCE = 1;

    /**
     * Static and shared by all instances, so it reflects the entry point called most recently. It
     * stays -1 until one of them has been called.
     */
    private static int lastShowType = -1;

    private PromoDialog(Context context) {
        super(context, StringIds.dialog_theme);
    }

    public static void showWithCooldown(Context context) {
        if (AppUtils.areNotificationsEnabled(context)) {
            return;
        }

        // At most three prompts, spaced by at least six days
        int time = AppConfig2.getNotificationCheckTimes(context);
        if (time >= 3) {
            return;
        }

        // Returns when the last prompt is later than six days before the start of today. For
        // example, with today's start at midnight of day 10 the limit is midnight of day 4, so a
        // prompt at noon on day 4 blocks this one and a prompt on day 3 does not.
        if (ConfigCache.getStockOptionalCheckTime(context) > DateFormats.getDayStart(new Date()) - 6L * 24L * 60L * 60L * 1000L) {
            return;
        }

        // The counter and timestamp are written before showing, so a show that throws still uses
        // up one of the prompts.
        AppConfig2.setNotificationCheckTimes(context, time + 1);

        ConfigCache.setStockOptionalCheckTime(context, System.currentTimeMillis());

        new PromoDialog(context).showSafely();

        lastShowType = SHOW_TYPE_NORMAL;
    }

    public static void showFirstTime(Context context) {
        if (AppUtils.areNotificationsEnabled(context)) {
            return;
        }

        // At most once per day
        if (ConfigCache.getAlarmSettingsCheckTime(context) > DateFormats.getDayStart(new Date())) {
            return;
        }

        // Storing the current time makes any later call on the same day fail the check above.
        ConfigCache.setAlarmSettingsCheckTime(context, System.currentTimeMillis());

        new PromoDialog(context).showSafely();

        lastShowType = SHOW_TYPE_ONCE;
    }

    /**
     * Any exception from show is swallowed, so callers cannot tell whether the dialog appeared.
     * The static entry points set lastShowType either way.
     */
    public void showSafely() {
        try {
            show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == IdRes.notification_open_button) {
            AppUtils.openNotificationSettings(getContext());

            // While lastShowType is still -1, no tracking call is made.
            if (lastShowType == SHOW_TYPE_NORMAL) {
                TeachStatManager.trackPageView("1001207");
            } else if (lastShowType == SHOW_TYPE_ONCE) {
                TeachStatManager.trackPageView("1016211");
            }
        } else if (view.getId() == IdRes.notification_close_button) {
            if (lastShowType == SHOW_TYPE_NORMAL) {
                TeachStatManager.trackPageView("1001208");
            } else if (lastShowType == SHOW_TYPE_ONCE) {
                TeachStatManager.trackPageView("1016212");
            }
        }

        // A click on either button ends here and dismisses the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        setContentView(LayoutRes.notification_dialog);

        findViewById(IdRes.notification_close_button).setOnClickListener(this);
        findViewById(IdRes.notification_open_button).setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window height is set to match its parent, and the width keeps the theme's value.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        TeachStatManager.trackEnd("1008001");
    }

}
