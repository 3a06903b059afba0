package com.velrodor.base.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.io.IoUtils;

import photoview.OnMatrixChangeListener;
import photoview.OnOutsidePhotoTapListener;
import photoview.OnPhotoTapListener;
import photoview.OnScaleChangeListener;
import photoview.OnSingleFlingListener;
import photoview.PhotoViewAttacher;

import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;

/**
 * 支持缩放的ImageView
 */
public class UPWebImagePhotoView extends AppCompatImageView {
    /**
     * Interface definition for a callback to be invoked when a load finish.
     */
    public interface OnLoadFinishListener {
        /**
         * A callback to receive when a load finish.
         */
        void onLoadFinish();
    }

    /**
     * Assigned in the constructor only after the superclass constructor has run, so overrides
     * reached from that constructor (setImageDrawable, setScaleType) can still see it null.
     */
    private PhotoViewAttacher photoViewAttacher;

    /**
     * The load started by the latest setImageWithURL call, or null once cancelled or when the URL
     * was empty.
     */
    private ImageLoadTask imageLoadTask;

    /**
     * Called from onPostExecute, and only after a non-null bitmap has been set.
     */
    private OnLoadFinishListener onLoadFinishListener;

    public UPWebImagePhotoView(Context context, AttributeSet attr) {
        super(context, attr);

        initAttacher();
    }

    /**
     * Cancels with interruption only while the task is pending or running. A cancelled AsyncTask
     * skips onPostExecute, so a stale result can't replace the image of a newer URL. The field is
     * cleared in every case so the next load starts fresh.
     */
    private void cancelLoadTask() {
        if (imageLoadTask != null && imageLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageLoadTask.cancel(true);
        }
        imageLoadTask = null;
    }

    /**
     * Decodes twice: the first pass, with inJustDecodeBounds, only fills outWidth and outHeight,
     * and the second decodes pixels with the chosen inSampleSize. Example: on a 1080x1920 screen
     * the limits are 2160x3840. A 4500x3000 image gives widthRatio floor(4500/2160) = 2 and
     * heightRatio floor(3000/3840) = 0, so inSampleSize is 2. Returns null when BitmapFactory
     * can't decode the bytes.
     */
    private Bitmap decodeSampledBitmap(Context context, byte[] data) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Downsample images larger than twice the screen size
        int[] screenSize = getScreenSize(context);
        int screenHeight = screenSize[1] * 2;
        int screenWidth = screenSize[0] * 2;
        if (options.outHeight > screenHeight || options.outWidth > screenWidth) {
            final int widthRatio = (int) Math.floor((float) options.outWidth / (float) screenWidth);
            final int heightRatio = (int) Math.floor((float) options.outHeight / (float) screenHeight);
            // The larger ratio wins, so the side that exceeds its limit more sets the factor.
            // Whichever side triggered this branch has a ratio of at least 1.
            options.inSampleSize = Math.max(heightRatio, widthRatio);
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads the default display's pixel size through WindowManager. Any exception, such as a null
     * service, leaves both entries 0.
     */
    private static int[] getScreenSize(Context context) {
        int[] sizes = new int[2];
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            sizes[0] = dm.widthPixels;
            sizes[1] = dm.heightPixels;
        } catch (Exception e) {
            sizes[0] = 0;
            sizes[1] = 0;
        }
        return sizes;
    }

    /**
     * Names cache files with the hex form of the URL's MD5 digest. Integer.toHexString adds no
     * leading zero, so a byte below 0x10 gives a single digit and the name length can vary. The
     * same URL still always maps to the same name, which is all saveBitmapToCache and
     * loadBitmapFromCache rely on.
     */
    private String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * super.setScaleType is used because this class's setScaleType forwards to the attacher
     * instead of the ImageView. MATRIX lets the attacher's matrix place the image. The maximum and
     * medium scales are then set to 4 and 2.
     */
    private void initAttacher() {
        photoViewAttacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);

        setMaximumScale(4);
        setMediumScale(2);
    }

    /**
     * Writes the bitmap as PNG to the app cache directory under md5(url), replacing any earlier
     * file. PNG is lossless, so the quality value 100 has no effect. Errors are printed and
     * swallowed, so a failed write only means the next load fetches again. The load task calls
     * this on its background thread with the already downsampled bitmap.
     */
    public void saveBitmapToCache(Context context, String url, Bitmap bitmap) {
        OutputStream outputStream = null;
        File dir = context.getCacheDir();
        String fileName = md5(url);
        try {
            File bitmapFile = new File(dir, fileName);
            outputStream = new FileOutputStream(bitmapFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public RectF getDisplayRect() {
        return photoViewAttacher.getDisplayRect();
    }

    @Override
    public Matrix getImageMatrix() {
        // Reports the attacher's drawing matrix rather than the one ImageView stores.
        return photoViewAttacher.getImageMatrix();
    }

    public float getMaximumScale() {
        return photoViewAttacher.getMaximumScale();
    }

    public float getMediumScale() {
        return photoViewAttacher.getMediumScale();
    }

    public float getMinimumScale() {
        return photoViewAttacher.getMinimumScale();
    }

    public float getScale() {
        return photoViewAttacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        // The attacher keeps the requested scale type, while the ImageView itself stays in MATRIX.
        return photoViewAttacher.getScaleType();
    }

    public PhotoViewAttacher getmAttacher() {
        return photoViewAttacher;
    }

    /**
     * Returns null when the file is missing, unreadable or fails to decode. The stored file is
     * already downsampled, so it is decoded without further sampling. Runs on the background
     * thread inside doInBackground.
     */
    public Bitmap loadBitmapFromCache(Context context, String url) {
        Bitmap bitmap = null;
        File dir = context.getCacheDir();
        String fileName = md5(url);
        File bitmapFile = new File(dir, fileName);
        if (bitmapFile.exists() && bitmapFile.canRead()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(bitmapFile);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops an in-flight load once the view leaves the window, so its result is never applied
        // to a detached view.
        cancelLoadTask();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        photoViewAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // A new size or position changes how the image must fit, so the attacher recomputes only
        // when the frame really changed.
        final boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            photoViewAttacher.update();
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null check because ImageView's constructor can call this before initAttacher runs.
        // setImageBitmap also ends up here, so loaded bitmaps trigger the update as well.
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    /**
     * Load a web image and display it in this view.
     *
     * @param url The web image url.
     */
    public void setImageWithURL(String url) {
        // Cancelling first keeps an older, slower load from overwriting this one. Clearing the
        // drawable leaves the view blank while loading, and an empty or null URL just leaves it
        // blank.
        cancelLoadTask();

        setImageDrawable(null);

        if (!TextUtils.isEmpty(url)) {
            imageLoadTask = new ImageLoadTask(url);
            imageLoadTask.execute();
        }
    }

    public void setMaximumScale(float maximumScale) {
        photoViewAttacher.setMaximumScale(maximumScale);
    }

    public void setMediumScale(float mediumScale) {
        photoViewAttacher.setMediumScale(mediumScale);
    }

    public void setMinimumScale(float minimumScale) {
        photoViewAttacher.setMinimumScale(minimumScale);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Registered on the attacher rather than the View, like the other gesture listeners here.
        photoViewAttacher.setOnClickListener(l);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        photoViewAttacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    /**
     * Register a callback to be invoked when a load finish.
     *
     * @param onLoadFinishListener The callback to invoked when a load finish.
     */
    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        photoViewAttacher.setOnLongClickListener(l);
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        photoViewAttacher.setOnOutsidePhotoTapListener(listener);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoViewAttacher.setOnPhotoTapListener(listener);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        photoViewAttacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    public void setOnSingleFlingListener(OnSingleFlingListener onSingleFlingListener) {
        photoViewAttacher.setOnSingleFlingListener(onSingleFlingListener);
    }

    public void setRotationBy(float rotationDegree) {
        photoViewAttacher.setRotationBy(rotationDegree);
    }

    public void setRotationTo(float rotationDegree) {
        photoViewAttacher.setRotationTo(rotationDegree);
    }

    public void setScale(float scale) {
        photoViewAttacher.setScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Null check for the ImageView constructor, which may set a scale type before the attacher
        // exists. Such an early call is dropped, and the View's own type becomes MATRIX in
        // initAttacher.
        if (photoViewAttacher != null) {
            photoViewAttacher.setScaleType(scaleType);
        }
    }

    public void setZoomTransitionDuration(int milliseconds) {
        photoViewAttacher.setZoomTransitionDuration(milliseconds);
    }

    public void setZoomable(boolean zoomable) {
        photoViewAttacher.setZoomable(zoomable);
    }

    /**
     * Loads one URL off the main thread. As an inner class it uses the view's cache and decode
     * helpers and its listener.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String url;

        public ImageLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            Bitmap bitmap = null;
            if (!isCancelled()) {
                bitmap = loadBitmapFromCache(getContext(), url);
                if (!isCancelled() && bitmap == null) {
                    try {
                        // A local picture (file:// + its path, as a picture the user sent) is read
                        // from its file: HttpClient opens only http connections.
                        if (url.startsWith("file://")) {
                            // The decoded file bitmap is returned without a cache write, unlike
                            // the HTTP branch.
                            return decodeSampledBitmap(getContext(), IoUtils.readFile(new File(Uri.parse(url).getPath())));
                        }
                        HttpResponse response = HttpClient.getInstance().execute(HttpRequest.create(url, 10 * 1000));
                        // Only a successful response is decoded and cached, and only if the task
                        // wasn't cancelled during the request.
                        if (!isCancelled() && response.isSuccessful()) {
                            bitmap = decodeSampledBitmap(getContext(), response.getData());
                            if (bitmap != null) {
                                saveBitmapToCache(getContext(), url, bitmap);
                            }
                        }
                    } catch (Exception e) {
                        // do nothing.
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A null result leaves the view blank, as setImageWithURL
            // cleared it.
            if (!isCancelled()) {
                if (bitmap != null) {
                    setImageBitmap(bitmap);

                    if (onLoadFinishListener != null) {
                        onLoadFinishListener.onLoadFinish();
                    }
                }
            }
        }
    }
}
