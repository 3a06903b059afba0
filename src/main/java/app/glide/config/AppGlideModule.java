package app.glide.config;

import android.content.Context;

import m6.d_2;

public abstract class AppGlideModule extends GlideComponentRegistrar {
    /**
     * Returns true unless a subclass overrides it; applyOptions below does nothing by default.
     */
    public boolean c() {
        return true;
    }

    /**
     * Apply options to the builder.
     *
     * @param context Context.
     * @param builder The builder.
     */
    public void applyOptions(Context context, d_2 builder) {

    }
}
