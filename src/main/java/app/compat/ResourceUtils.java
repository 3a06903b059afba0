package app.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.TypedValue;

import java.io.File;

/** Resource and permission look-ups that work the same on every API level. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int id) { return context.getResources().getColor(id, context.getTheme()); }

    public static Drawable getDrawable(Context context, int id) { return context.getResources().getDrawable(id, context.getTheme()); }

    public static int getDimension(Context context, int id) { return context.getResources().getDimensionPixelSize(id); }

    /** "#RRGGBB" of a colour resource. */
    public static String getColorHex(Context context, int id) { return String.format("#%06X", getColor(context, id) & 0xFFFFFF); }

    /** The colour a theme attribute points at. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? getColor(context, value.resourceId) : value.data;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int checkPermission(Context context, String permission) { return checkSelfPermission(context, permission); }

    /** The app's private data folder (the parent of its databases and shared_prefs). */
    public static File getDataDir(Context context) { return context.getDataDir(); }
}
