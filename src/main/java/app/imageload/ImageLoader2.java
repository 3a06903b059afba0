/*
 * Loads a resource id through requestManager and requestBuilder into an ImageView, and keeps both
 * the manager and the view so the load can be released later through clear. With a positive size,
 * a listener is attached to the request. On failure it calls clear; on success it passes the size
 * to the resource and registers a callback that calls clear. The first constructor call also
 * triggers ImageRequestBuilder's one-time setup.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrodor.base.ui.glide.load.DataSource;
import com.velrodor.base.ui.glide.load.engine.GlideException;

import f7.j_2;

import m6.f_2;
import m6.g_2;

/**
 * 图片加载器, 负责图片加载, 以便对图片加载进行统一控制
 */
public final class ImageLoader2 {
    // 是否已完成全局初始化
    private static volatile boolean sInitialized = false;

    private g_2 requestManager;
    private f_2<a7.c_2> requestBuilder;
    private ImageView imageView;

    private ImageLoader2() {
        // Double-checked on a volatile flag so concurrent first loads call
        // ImageRequestBuilder.init only once.
        if (!sInitialized) {
            synchronized (ImageLoader2.class) {
                if (!sInitialized) {
                    // 只执行一次的全局初始化
                    ImageRequestBuilder.init();
                    sInitialized = true;
                }
            }
        }
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param resId 图片资源id
     * @param size 大于0时在加载成功后设置给资源, 并在回调时释放加载
     * @param view 要加载到的view
     * @return 图片加载器
     */
    public static ImageLoader2 load(Context context, int resId, int size, final ImageView view) {
        final ImageLoader2 loader = new ImageLoader2();
        loader.requestManager = m6.c_2.t(context);
        // Zero or a negative size attaches no listener, so the view stays referenced until the
        // owner calls clear.
        if (size <= 0) {
            loader.requestBuilder = loader.requestManager.l().w0(resId);
        } else {
            final int finalSize = size;
            loader.requestBuilder = loader.requestManager.l().w0(resId).u0(new com.velrodor.base.ui.glide.request.d_2<a7.c_2>() {
                @Override
                public boolean b(GlideException e, Object model, j_2<a7.c_2> target,
                                 boolean isFirstResource) {
                    // On a failed load the view is released straight away.
                    loader.clear();
                    return false;
                }

                @Override
                public boolean a(a7.c_2 resource, Object model,
                                                       j_2<a7.c_2> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                    resource.o(finalSize);

                    // The view is released only when this callback's a method runs, not at the
                    // moment the load succeeds.
                    resource.l(new androidx.vectordrawable.graphics.drawable.b_2() {
                        @Override
                        public void a(Drawable drawable) {
                            // clear requestManager
                            loader.clear();
                        }
                    });
                    return false;
                }
            });
        }
        // The view is stored before s0 is called, so a listener that runs during s0 can already
        // find it and clear it.
        loader.imageView = view;
        loader.requestBuilder.s0(view);
        return loader;
    }

    /**
     * 停止对imageView的加载并释放对它的引用
     */
    public void clear() {
        // The null check makes clear idempotent. The failure path, the resource callback and the
        // owner may all call it, but only the first call passes the view to requestManager.m.
        if (imageView != null) {
            requestManager.m(imageView);
            imageView = null;
        }
    }
}
