/*
 * Shows a login prompt to users who aren't signed in, at most once per 24-hour window. showIfDue
 * stores the check time before it looks at the user, so a signed-in user also uses up that day's
 * slot. The dialog's buttons then either route to login or just close it.
 */
package app.market.theme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.AppRouter;
import app.res.ConfigCache;
import app.res.IdRes;
import app.res.LayoutRes;
import res.StyleRes;
import app.stat.TeachStatManager;
import user.UserManager;

/**
 * 每日提示弹窗
 */
public class DailyPromptDialog extends Dialog implements View.OnClickListener {

    private DailyPromptDialog(Context context) {
        super(context, StyleRes.prompt_dialog_theme);
    }

    public static void showIfDue(Context context) {
        long currentTime = System.currentTimeMillis();
        // The window is 24*60*60*1000 = 86,400,000 ms. With the last check at T, a call at T+23h
        // does nothing and a call at T+25h stores the new time.
        if (currentTime - ConfigCache.getAddOptionalLoginCheckTime(context) >= 24 * 60 * 60 * 1000) {
            ConfigCache.setAddOptionalLoginCheckTime(context, currentTime);

            if (UserManager.getUserInfo(context) == null) {
                new DailyPromptDialog(context).showSafely();
            }
        }
    }

    public void showSafely() {
        try {
            show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Login opens only if still no user has signed in since the dialog appeared; either button
        // dismisses the dialog.
        if (v.getId() == IdRes.daily_prompt_login) {
            if (UserManager.getUserInfo(getContext()) == null) {
                AppRouter.openLogin(getContext());
            }
            TeachStatManager.trackPageView("1016002");
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        setContentView(LayoutRes.daily_prompt_dialog);

        findViewById(IdRes.daily_prompt_cancel).setOnClickListener(this);
        findViewById(IdRes.daily_prompt_login).setOnClickListener(this);

        TeachStatManager.trackEnd("1016001");
    }
}
