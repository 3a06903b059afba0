package app.common;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppContext;

public class ProcessUtils {
    /**
     * 判断当前是否在主进程中
     * 
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        if (TextUtils.equals(AppContext.getCurrentProcessName(context),
                context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前是否在tools进程中
     * 
     * @param context
     * @return
     */
    public static boolean isToolsProcess(Context context) {
        if (TextUtils.equals(AppContext.getCurrentProcessName(context),
            context.getPackageName() + ":tools")) {
            return true;
        }
        return false;
    }
}
