// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package m6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velrodor.base.ui.glide.load.DataSource;
import com.velrodor.base.ui.glide.load.engine.GlideException;
import com.velrodor.base.ui.glide.load.engine.h_2;
import com.velrodor.base.ui.glide.request.a_2;
import com.velrodor.base.ui.glide.request.d_2;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Request builder: options (a, b0, h, u0), then into an ImageView (s0) or a target (p0). */
public class f_2<T> {
    private static final String ASSET = "file:///android_asset/";

    private final Context context;
    private Object model;
    boolean gif;
    /** Set by g_2.j: the result is handed on as the decoded Bitmap, not as a drawable. */
    boolean bitmap;
    private int placeholderId;
    private int errorId;
    private int width;
    private int height;
    private d_2<T> listener;
    volatile boolean cancelled;

    f_2(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /** Sets the model to load: a url, file path or resource id. */
    public f_2<T> y0(Object model) {
        this.model = model;
        return this;
    }

    /** Sets the resource to load. */
    public f_2<T> w0(int resId) {
        model = resId;
        return this;
    }

    public f_2<T> a(a_2<?> options) {
        if (options.placeholderId != 0) placeholderId = options.placeholderId;
        if (options.errorId != 0) errorId = options.errorId;
        if (options.width != 0 || options.height != 0) {
            width = options.width;
            height = options.height;
        }
        return this;
    }

    /** Skip the memory cache: this loader keeps none. */
    public f_2<T> b0(boolean skip) {
        return this;
    }

    public f_2<T> h(h_2 strategy) {
        return this;
    }

    public f_2<T> u0(d_2<T> listener) {
        this.listener = listener;
        return this;
    }

    public void s0(final ImageView view) {
        start(view, new Sink() {
            @Override
            public void started(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void done(Drawable drawable, boolean failed) {
                if (drawable != null || !failed) view.setImageDrawable(drawable);
                if (drawable instanceof android.graphics.drawable.Animatable) {
                    ((android.graphics.drawable.Animatable) drawable).start();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <Y extends f7.j_2<T>> Y p0(final Y target) {
        final Object key = target instanceof f7.d_2 ? ((f7.d_2<?, ?>) target).viewOf() : target;
        start(key, new Sink() {
            @Override
            public void started(Drawable placeholder) {
                if (target instanceof f7.d_2) ((f7.d_2<?, Drawable>) target).h(placeholder);
            }

            @Override
            public void done(Drawable drawable, boolean failed) {
                if (target instanceof f7.c_2) {
                    f7.c_2<T> custom = (f7.c_2<T>) target;
                    if (failed) custom.e(drawable);
                    else custom.f((T) (bitmap && drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : drawable), null);
                    return;
                }
                if (!(target instanceof f7.d_2)) return;
                f7.d_2<?, Drawable> t = (f7.d_2<?, Drawable>) target;
                if (failed) t.fail(drawable);
                else t.f(drawable, null);
            }
        });
        return target;
    }

    private interface Sink {
        void started(Drawable placeholder);

        void done(Drawable drawable, boolean failed);
    }

    private void start(Object key, final Sink sink) {
        synchronized (g_2.RUNNING) {
            f_2<?> old = g_2.RUNNING.put(key, this);
            if (old != null && old != this) old.cancelled = true;
        }
        sink.started(placeholderId != 0 ? context.getDrawable(placeholderId) : null);
        // Only an http or https string loads off the calling thread, on a new image-load thread
        // with no pool or cache, and its result is posted to the main looper; Glide runs every
        // load through its own executors.
        if (model instanceof String && ((String) model).matches("(?i)https?://.*")) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Object result = decode();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            finish(result, sink, DataSource.REMOTE);
                        }
                    });
                }
            }, "image-load").start();
        } else {
            // Every other model decodes and finishes on the calling thread, so the placeholder,
            // listener and target have all run before s0 or p0 returns, unlike Glide, which
            // delivers results later.
            finish(decode(), sink, DataSource.LOCAL);
        }
    }

    /** The decoded drawable, or the exception that stopped it. */
    private Object decode() {
        try {
            if (model instanceof Integer) {
                // With gif set, only a resource id takes the a7.c_2 path; files and urls always go
                // through BitmapFactory to a still BitmapDrawable, whereas Glide decodes GIF data
                // from any source.
                return gif ? new a7.c_2(context, (Integer) model) : context.getDrawable((Integer) model);
            }
            Bitmap bitmap;
            if (model instanceof File) {
                bitmap = decodeFile((File) model);
            } else if (model == null) {
                return new GlideException("Received null model", null);
            } else {
                String url = (String) model;
                if (url.startsWith(ASSET)) {
                    try (InputStream in = context.getAssets().open(url.substring(ASSET.length()))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else if (url.matches("(?i)https?://.*")) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } else {
                    bitmap = decodeFile(new File(url.startsWith("file://") ? url.substring(7) : url));
                }
            }
            if (bitmap == null) {
                return new GlideException("Failed to decode " + model, null);
            }
            if (width > 0 && height > 0) {
                // The bitmap is stretched to exactly width by height and does not keep its aspect
                // ratio, unlike Glide's default downsampling for an override size.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return new GlideException("Failed to load " + model, e);
        }
    }

    private static Bitmap decodeFile(File file) throws java.io.FileNotFoundException {
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    @SuppressWarnings("unchecked")
    private void finish(Object result, Sink sink, DataSource source) {
        if (cancelled) return;
        if (result instanceof Drawable) {
            Object resource = bitmap && result instanceof BitmapDrawable ? ((BitmapDrawable) result).getBitmap() : result;
            if (listener == null || !listener.a((T) resource, model, null, source, true)) {
                sink.done((Drawable) result, false);
            }
        } else {
            GlideException e = result instanceof GlideException ? (GlideException) result : new GlideException("No image", null);
            if (listener == null || !listener.b(e, model, null, true)) {
                sink.done(errorId != 0 ? context.getDrawable(errorId) : null, true);
            }
        }
    }
}
