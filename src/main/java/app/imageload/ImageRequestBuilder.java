/*
 * Wraps the request for one image source, given as a resource id, a file or a URL, in a fluent
 * builder whose methods return this. placeholder, error and override each build a fresh options
 * object and merge it into requestBuilder. The into methods hand the view over, first applying a
 * size fallback when override has not been called. An ImageLoadCallback is served through
 * internalListener and an ImageTargetListener through the inner ViewTarget. Both read their fields
 * at event time, so clear, which nulls them, silences a load that is still running.
 */
package app.imageload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.base.ui.glide.load.DataSource;
import com.velrodor.base.ui.glide.load.engine.GlideException;
import com.velrodor.base.ui.glide.load.engine.h_2;

import f7.j_2;
import f7.k_2;

import java.io.File;

import l6.e_2;

import m6.f_2;
import m6.g_2;

/**
 * 图片加载的RequestBuilder
 */
@SuppressLint("CheckResult")
public final class ImageRequestBuilder {
    //是否已完成全局初始化
    private static volatile boolean sInitialized = false;

    private g_2 requestManager;
    private f_2<Drawable> requestBuilder;
    /**
     * Read by internalListener each time a result arrives, not captured when it is set.
     */
    private ImageLoadCallback callback;
    /**
     * Read by ViewTarget on every event; nulled by clear.
     */
    private ImageTargetListener listener;
    /**
     * Set only by override, including the override that ensureSize itself issues, so once any size
     * is applied later into calls skip the layout check.
     */
    private boolean sizeSet = false;

    private ImageRequestBuilder() {
        // Each factory and init pass through this constructor, so k_2.m runs once before the first
        // request of the process is built.
        if (!sInitialized) {
            synchronized (ImageRequestBuilder.class) {
                if (!sInitialized) {
                    //只执行一次的全局初始化
                    k_2.m(e_2.a);
                    sInitialized = true;
                }
            }
        }
    }

    /**
     * 对没有手动设置大小的ImageView进行修复
     *
     * @param view 要加载图片的ImageView
     */
    private void ensureSize(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params counts as 0 by 0. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // are negative too, so a view sized 300 by WRAP_CONTENT still takes the override.
        int width = params != null ? params.width : 0;
        int height = params != null ? params.height : 0;
        if (width <= 0 || height <= 0) {
            // Both dimensions get Integer.MIN_VALUE, even when only one of them is not positive.
            override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    public static void init() {
        // Builds and discards an instance only so the constructor's one-time setup runs;
        // ImageLoader2 calls this.
        new ImageRequestBuilder();
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param resId 图片资源id
     * @return 图片的ImageRequestBuilder
     */
    public static ImageRequestBuilder loadResource(Context context, int resId) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.requestManager = m6.c_2.t(context);
        builder.requestBuilder = builder.requestManager.s(resId);
        return builder;
    }

    /**
     * 加载图片文件
     *
     * @param context 上下文
     * @param file 图片文件
     * @return 图片的ImageRequestBuilder
     */
    public static ImageRequestBuilder loadFile(Context context, File file) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.requestManager = m6.c_2.t(context);
        builder.requestBuilder = builder.requestManager.r(file);
        return builder;
    }

    /**
     * 加载Url
     *
     * @param context 上下文
     * @param url 图片链接地址
     * @return 图片的ImageRequestBuilder
     */
    public static ImageRequestBuilder loadUrl(Context context, String url) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.requestManager = m6.c_2.t(context);
        try {
            // A null or empty url becomes a null model rather than an empty string.
            builder.requestBuilder = builder.requestManager.t(TextUtils.isEmpty(url) ? null : url);
        } catch (IllegalArgumentException e) {
            // If t rejects the url, the builder is still returned with a null model instead of
            // passing the exception on to the caller.
            builder.requestBuilder = builder.requestManager.t(null);
        }
        return builder;
    }

    /**
     * 停止加载
     */
    public void clear(ImageView view) {
        // Both fields are nulled before requestManager.m, so any event delivered during or after
        // that call finds them empty.
        callback = null;
        listener = null;
        requestManager.m(view);
    }

    public ImageRequestBuilder disableCrossFade() {
        requestBuilder.b0(true);
        requestBuilder.h(h_2.b);
        return this;
    }

    /**
     * 设置显示和加载时显示的图片
     */
    public ImageRequestBuilder placeholder(int drawableId) {
        // A new options object is built for each call and passed to requestBuilder.a; error and
        // override follow the same pattern.
        com.velrodor.base.ui.glide.request.a_2<com.velrodor.base.ui.glide.request.e_2> requestOptions = new com.velrodor.base.ui.glide.request.e_2();
        requestOptions.j(drawableId);
        requestBuilder.a(requestOptions);
        return this;
    }

    /**
     * 将图像加载到ImageView
     */
    public ImageRequestBuilder into(ImageView view) {
        // Skipped once override has run, so a size set explicitly by the caller is never replaced
        // by the layout fallback.
        if (!sizeSet) {
            ensureSize(view);
        }
        requestBuilder.s0(view);
        return this;
    }

    /**
     * 将图像加载到ImageView同时设置监听
     */
    public ImageRequestBuilder intoWithListener(ImageView imageView, ImageTargetListener listener) {
        if (!sizeSet) {
            ensureSize(imageView);
        }
        // Stored even when null, which detaches any listener set earlier on this builder.
        this.listener = listener;
        // With a null listener p0 is not called, so the method only stores null and possibly
        // applies the size fallback.
        if (listener != null) {
            // The target forwards events to the listener field as it stands at event time, not to
            // this argument.
            ImageRequestBuilder.ViewTarget target = new ImageRequestBuilder.ViewTarget(imageView);
            requestBuilder.p0(target);
        }
        return this;
    }

    /**
     * 设置回调
     *
     * @param callback 回调接口
     */
    public ImageRequestBuilder setCallback(ImageLoadCallback callback) {
        this.callback = callback;
        // The callback is never given to requestBuilder directly. internalListener is given
        // instead and looks up the field on each result, so a later setCallback or clear changes
        // which callback runs.
        if (callback != null) {
            requestBuilder.u0(internalListener);
        } else {
            requestBuilder.u0(null);
        }
        return this;
    }

    /**
     * 设置加载错误时显示的图片
     */
    public ImageRequestBuilder error(int drawableId) {
        com.velrodor.base.ui.glide.request.a_2<com.velrodor.base.ui.glide.request.e_2> requestOptions = new com.velrodor.base.ui.glide.request.e_2();
        requestOptions.T(drawableId);
        requestBuilder.a(requestOptions);
        return this;
    }

    /**
     * 设置图片大小
     */
    public ImageRequestBuilder override(int width, int height) {
        // Marks the size as set before the options are built; the Integer.MIN_VALUE fallback from
        // ensureSize also comes through here.
        this.sizeSet = true;
        com.velrodor.base.ui.glide.request.a_2<com.velrodor.base.ui.glide.request.e_2> requestOptions = new com.velrodor.base.ui.glide.request.e_2();
        requestOptions.S(width, height);
        requestBuilder.a(requestOptions);
        return this;
    }

    /**
     * ImageView的目标
     */
    private class ViewTarget extends f7.d_2<ImageView, Drawable> {
        ViewTarget(ImageView view) {
            super(view);
        }

        /**
         * Overridden empty, so this event reaches no listener.
         */
        @Override
        protected void l(Drawable drawable) {
        }

        @Override
        public void h(Drawable placeholderDrawable) {
            // Forwarded only while a listener is still set.
            if (listener != null) {
                listener.onLoadStarted(placeholderDrawable);
            }
        }

        @Override
        protected void m(Drawable errorDrawable) {
            if (listener != null) {
                listener.onLoadFailed(errorDrawable);
            }
        }

        @Override
        public void f(Drawable resource, g7.b_2<? super Drawable> transition) {
            if (listener != null) {
                // Only BitmapDrawable results reach onBitmapReady. Any other Drawable type is
                // dropped without a call, so the listener does not learn of that success.
                if (resource instanceof BitmapDrawable) {
                    listener.onBitmapReady(((BitmapDrawable) resource).getBitmap());
                }
            }
        }
    }

    /**
     * Created once per builder and shared by every setCallback call; while the callback field is
     * null it does nothing.
     */
    private final com.velrodor.base.ui.glide.request.d_2<Drawable> internalListener = new com.velrodor.base.ui.glide.request.d_2<Drawable>() {
        @Override
        public boolean b(GlideException e, Object model, j_2<Drawable> target,
                                                   boolean isFirstResource) {
            if (callback != null) {
                // The exception is not passed on; the callback learns only that the load failed.
                callback.onError();
            }
            return false;
        }

        @Override
        public boolean a(Drawable resource, Object model,
                                                       j_2<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        }
    };
}
