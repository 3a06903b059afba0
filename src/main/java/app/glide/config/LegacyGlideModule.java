package app.glide.config;

import android.content.Context;

import com.velrodor.base.ui.glide.Registry;

import m6.c_2;
import m6.d_2;

/**
 * 过时模块配置封装
 */
@Deprecated
public interface LegacyGlideModule {

    /**
     * Register components.
     *
     * @param context  Context.
     * @param glide    Glide instance.
     * @param registry {@link Registry}.
     */
    void registerComponents(Context context, c_2 glide, Registry registry);

    /**
     * Apply options to the builder.
     *
     * @param context Context.
     * @param builder The builder.
     */
    void applyOptions(Context context, d_2 builder);

}
