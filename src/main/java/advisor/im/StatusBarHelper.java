/*
 * Makes an Activity's status bar transparent with content drawn beneath it, pushes given views
 * down by the status bar height, and later recolours the bar while switching its icons to dark or
 * light so they stay readable. setupStatusBar must run first: it stores the Window that
 * setStatusBarColor and the icon methods use, and sets the flag getTopInset reads. Icon style goes
 * through the system flag on Android 6.0 and above, otherwise through reflective ROM-specific
 * calls chosen by RomDetector checks.
 */
package advisor.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.chat.util.RomDetector;
import app.graphics.ColorUtil;

/**
 * 状态栏着色工具类
 */
public class StatusBarHelper {
    private boolean statusBarTinted = false;
    private boolean darkIcons = false;
    private Window window;

    /**
     * 获取状态栏高度
     * 
     * @param context
     *            相关Context
     * @return 状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        // The platform's own dimension is looked up by name; 0 means not found, and then the app's
        // own dimension is used.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = res.getDimensionPixelSize(ChatDimenIds.status_bar_height);
        }
        return statusBarHeight;
    }

    /**
     * 设备是否支持状态栏着色
     * 
     * @return 设备是否支持状态栏着色：true，支持；false，不支持
     */
    private boolean isSupported() {
        // 是否Android 6.0以上
        boolean support = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M);
        // 是否MIUI和Flyme
        support = support || RomDetector.isCustomRom() || RomDetector.isFlymeRom();
        return support;
    }

    /**
     * 状态栏着色处理
     * 
     * @param activity
     *            目标Activity
     * @param toppedViews
     *            Activity要求预留空间的View（因为状态栏着色会占用这些View顶部的空间）
     */
    public void setupStatusBar(Activity activity, View[] toppedViews) {
        if (!isSupported()) {
            return;
        }
        window = activity.getWindow();
        if (null == window) {
            return;
        }
        // 设置状态栏透明
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply; the layout
        // flags above let content extend under the bar, which is why toppedViews get extra margin.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        statusBarTinted = true;
        if (null == toppedViews) {
            return;
        }
        // 着色页面处理
        int height = getStatusBarHeight(activity);
        for (View v : toppedViews) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Margins add to the current value, so a second call with the same views shifts them
            // down again.
            addTopMargin(params, height);
        }
    }

    public int getTopInset(Context context) {
        // Returns 0 until setupStatusBar has made the bar transparent, so callers reserve space
        // only when content actually sits under it.
        return statusBarTinted ? getStatusBarHeight(context) : 0;
    }

    /**
     * 修改状态栏颜色
     * 
     * @param color
     *            新状态栏颜色
     * @param alpha
     *            新状态栏透明度
     */
    public void setStatusBarColor(int color, int alpha) {
        if (window != null) {
            window.setStatusBarColor(ColorUtil.withAlpha(color, alpha));
            // Icons turn dark when the colour, with its alpha applied, is judged light.
            applyLightStatusBar(!isDarkColor(ColorUtil.withAlpha(color, alpha)));
        }
    }

    /**
     * 颜色是否属于深色
     * 
     * @param color
     *            颜色
     * @return 颜色是否属于深色：true，深色；false，浅色
     */
    private static boolean isDarkColor(int color) {
        // Each channel is scaled by alpha and weighted 0.299/0.587/0.114; opaque white gives 255
        // (light), while white at alpha 128 gives about 128 and counts as dark, since transparency
        // is treated like black.
        float alpha = ((color >> 24) & 0xFF) / 255f;
        double grey = Color.red(color) * alpha * 0.299 + Color.green(color) * alpha * 0.587 + Color.blue(color) * alpha * 0.114;
        return grey < 192;
    }

    /**
     * 统一设置状态栏文字图标样式（深色/浅色），适用于Android 6.0以上
     * 
     * @param isDarkIcon
     *            是否需要深色文字图标
     */
    private void setDecorLightStatusBar(boolean isDarkIcon) {
        View decor = window.getDecorView();
        if (decor != null) {
            int vis = decor.getSystemUiVisibility();
            if (isDarkIcon) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // Writes only when the flags actually change.
            if (vis != decor.getSystemUiVisibility()) {
                decor.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 设置MIUI状态栏文字图标样式（深色/浅色）
     * 
     * @param isDarkIcon
     *            是否需要深色文字图标
     */
    private void setMiuiDarkIcon(boolean isDarkIcon) {
        // Any failure, such as the class or method being absent, is caught and printed, so on
        // other ROMs this does nothing.
        try {
            Class<?> miuiClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = miuiClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(miuiClass);
            Method extraFlagField = window.getClass().getDeclaredMethod("setExtraFlags", int.class, int.class);
            extraFlagField.setAccessible(true);
            if (isDarkIcon) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置魅族状态栏文字图标样式（深色/浅色）
     * 
     * @param isDarkIcon
     *            是否需要深色文字图标
     */
    private void setMeizuDarkIcon(boolean isDarkIcon) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, so it is read with null; meizuFlags lives on the
            // attributes object, which must then be set back on the window to apply.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDarkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏文字图标是否使用深色
     * 
     * @param darkIcons
     *            是否使用深色图标
     */
    private void applyLightStatusBar(boolean darkIcons) {
        // darkIcons holds the last applied style, so repeated colours cost nothing; it starts
        // false, so a first request for light icons is skipped as already applied.
        if (window != null && this.darkIcons != darkIcons) {
            this.darkIcons = darkIcons;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setDecorLightStatusBar(darkIcons);
            } else if (RomDetector.isCustomRom()) {
                setMiuiDarkIcon(darkIcons);
            } else if (RomDetector.isFlymeRom()) {
                setMeizuDarkIcon(darkIcons);
            }
        }
    }

    /**
     * 顶部添加一段空间
     * 
     * @param params
     *            着色页面View的LayoutParams
     * @param height
     *            占用空间的值
     */
    private void addTopMargin(ViewGroup.LayoutParams params, int height) {
        // Only these three LayoutParams types are adjusted; views with other params get no margin.
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            relativeLayoutParams.topMargin = relativeLayoutParams.topMargin + height;
        } else if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            linearLayoutParams.topMargin = linearLayoutParams.topMargin + height;
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
            frameLayoutParams.topMargin = frameLayoutParams.topMargin + height;
        }
    }
}
