package ui.web;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * 配置Context的封装。API23及以下使用以默认Configuration创建的Context提供Resources。
 */
public class ConfigContextWrapper extends ContextWrapper {

    private Context configContext = null;

    private ConfigContextWrapper(Context base) {
        super(base);
        // Only API 23 and below get a context built from a fresh Configuration. Later versions
        // never construct this wrapper.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            configContext = createConfigurationContext(new Configuration());
        }
    }

    public static Context wrap(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return new ConfigContextWrapper(context);
        }
        return context;
    }

    @Override
    public Resources getResources() {
        // This is null only when constructed above API 23, which wrap() never does.
        if (configContext != null) {
            return configContext.getResources();
        }
        return super.getResources();
    }
}
