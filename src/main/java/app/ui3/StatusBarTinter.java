/*
 * Switches an Activity window into a layout drawn under the status bar and back, and sets the
 * colour of the bar and its icons. The constructor decides once whether tinting is possible: the
 * platform or ROM must be supported and the status bar height must be positive.
 * setStatusBarMode(true) captures the Activity's window, and that window is then used by
 * setStatusBarColor, setDarkIcons and the reset path. The icon colour is set by the first matching
 * route: API 23+ system UI flags, then the MIUI extra-flags reflection, then the Meizu reflection.
 * The margin helpers push views down by the status bar height or back to zero.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.common.RomUtils;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 沉浸式状态栏的适配
 */
public class StatusBarTinter {

    /**
     * Stays null until applyTranslucent runs, so colour and icon calls do nothing until
     * setStatusBarMode(context, true) has been called with an Activity.
     */
    private Window window;

    /**
     * Stays false when unsupported or when the measured height is 0, and then setStatusBarMode
     * returns at once.
     */
    private boolean tintSupported = false; // 是否支持沉浸式状态栏

    private boolean tinted = false;

    /**
     * Left at 0 when unsupported, in which case addStatusBarMargin sets a top margin of 0.
     */
    private int statusBarHeight;

    public StatusBarTinter(Context context) {
        if(isSupported()) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            if(statusBarHeight > 0) {
                tintSupported = true;
            }
        }
    }

    /**
     * 重设状态栏
     */
    private boolean resetWindowFlags() {
        if(window != null) {
            View view = window.getDecorView();
            // Clearing every system UI flag also drops a light-status-bar flag set by
            // setDarkIcons.
            view.setSystemUiVisibility(0);
            return true;
        }
        return false;
    }

    /**
     * 设置状态栏为临时透明效果
     */
    private boolean applyTranslucent(Activity activity) {
        window = activity.getWindow();
        if(window != null) {
            View view = window.getDecorView();
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lays content out under the status bar
            // while keeping the insets stable.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The window must draw the system bar background for setStatusBarColor to have any
            // visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return true;
        }
        return false;
    }

    /**
     * 是否支持调整字体颜色
     */
    private boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RomUtils.isDefaultRom() || RomUtils.isFlyme();
    }

    /**
     * 通过系统UI标志设置状态栏图标颜色，夜间模式下不使用黑色图标
     */
    private void setMiuiLightIcons(boolean isDarkFont) {
        // Reached only from setDarkIcons, which has already checked that window is non-null.
        View view = window.getDecorView();
        if(view != null) {
            int oldSystemUi = view.getSystemUiVisibility();
            int newSystemUi = oldSystemUi;
            boolean nightMode = AppConfig2.isNightMode(view.getContext());
            if(isDarkFont && !nightMode) // 状态栏图标两种颜色：白色/黑色
                newSystemUi = oldSystemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else {
                // XOR with 0xffffffff gives ~LIGHT_STATUS_BAR, so only that one bit is cleared and
                // the other flags are kept.
                newSystemUi = oldSystemUi & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ^ 0xffffffff);
            }
            if(oldSystemUi != newSystemUi) {
                view.setSystemUiVisibility(newSystemUi);
            }
        }
    }

    /**
     * 设置魅族状态栏图标
     *
     * @param isIconDark 是否是黑色图标
     */
    private void setMeizuLightIcons(boolean isIconDark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null instance; meizuFlags is read
            // per instance from lp.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if(isIconDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The attributes are only written back to the window by this call; changing lp alone
            // has no effect.
            window.setAttributes(lp);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setTopMargin(ViewGroup.LayoutParams params, int margin) {
        // Views whose params are not margin params, including null params, are left as they are.
        if(params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).topMargin = margin;
        }
    }

    /**
     * 设置MIUI状态栏图标
     *
     * @param isIconDark 是否是黑色图标
     */
    private void setOppoLightIcons(boolean isIconDark) {
        try {
            Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkFlag = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = darkFlag.getInt(clazz);
            // setExtraFlags(value, mask) changes only the bits in mask, so (flag, flag) sets the
            // dark-mode bit and (0, flag) clears it.
            Method extraFlagField = window.getClass().getDeclaredMethod("setExtraFlags", int.class, int.class);
            extraFlagField.setAccessible(true);
            if(isIconDark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses statusBarHeight as measured in the constructor, for example 72 px, so each view starts
     * just below the bar.
     */
    public void addStatusBarMargin(View[] views) {
        for(View view : views) {
            setTopMargin(view.getLayoutParams(), statusBarHeight);
        }
    }

    public boolean isTinted() {
        return tinted;
    }

    public void setStatusBarMode(Context context, boolean mode) {
        if(!tintSupported) {
            return;
        }
        // Acts only on a change of mode, and updates tinted only when the window call succeeds. A
        // non-Activity context therefore leaves the state untinted.
        if(tinted != mode) {
            if(mode) {
                if (context instanceof Activity) {
                    if (applyTranslucent((Activity) context)) {
                        tinted = true;
                    }
                }
            } else {
                // Resets the window captured by an earlier applyTranslucent.
                if (resetWindowFlags()) {
                    tinted = false;
                }
            }
        }
    }

    public void setStatusBarColor(int color) {
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    public void setDarkIcons(boolean isDark) {
        if (window != null) {
            // Checked in this order, so on API 23+ the system UI flag is used even on MIUI or
            // Flyme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setMiuiLightIcons(isDark);
            } else if (RomUtils.isDefaultRom()) {
                setOppoLightIcons(isDark);
            } else if (RomUtils.isFlyme()) {
                setMeizuLightIcons(isDark);
            }
        }
    }

    public void removeStatusBarMargin(View[] views) {
        for(View view : views) {
            setTopMargin(view.getLayoutParams(), 0);
        }
    }

}
