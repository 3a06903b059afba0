package app.glide.config;

import android.content.Context;

import com.velrodor.base.ui.glide.Registry;

import m6.c_2;

/**
 * Both hooks do nothing here, so a subclass overrides only the one it needs.
 */
public abstract class GlideComponentRegistrar {
    /**
     * Register components.
     *
     * @param context  Context.
     * @param glide    Glide instance.
     * @param registry {@link Registry}.
     */
    public void registerComponents(Context context, c_2 glide, Registry registry) {
        // Do nothing.
    }
}
