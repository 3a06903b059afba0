/*
 * Decodes an SVG stream with AndroidSVG and rasterizes it into a BitmapDrawable sized for the
 * display density of the given Resources. Construction fails fast when SvgAvailability reports
 * that SVG support is unavailable. decode takes the document's width and height, falls back to the
 * viewBox when either is not positive, scales by the density, and renders into an ARGB_4444
 * bitmap.
 */
package app.svg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

import app.image.DrawableDecoder;

/**
 * Decodes scalable vector graphics represented by the "image/svg+xml" MIME type into a {@link Drawable}.
 */
public class SvgDecoder extends DrawableDecoder {
    private final Resources resources;

    SvgDecoder(Resources resources) {
        this.resources = resources;
        ensureSupported();
    }

    /**
     * 创建默认的SvgDecoder
     *
     * @return SvgDecoder对象
     */
    public static SvgDecoder createDefault() {
        // System resources carry the default display metrics, so their density sets the scale used
        // by decode.
        return create(Resources.getSystem());
    }

    /**
     * 使用resources创建SvgDecoder
     *
     * @param resources Resources
     * @return SvgDecoder对象
     */
    public static SvgDecoder create(Resources resources) {
        return new SvgDecoder(resources);
    }

    private static void ensureSupported() {
        if (!SvgAvailability.isAvailable()) {
            throw new IllegalStateException(SvgAvailability.getUnavailableMessage());
        }
    }

    @Override
    public Drawable decode(String mimeType, InputStream inputStream) {
        SVG svg;
        try {
            svg = SVG.getFromInputStream(inputStream);
        } catch (SVGParseException e) {
            // Parse errors are rethrown unchecked, with the parse exception kept as the cause.
            throw new IllegalStateException("Exception decoding SVG", e);
        }
        float intrinsicWidth = svg.getDocumentWidth();
        float intrinsicHeight = svg.getDocumentHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            // Without an absolute width and height, the viewBox supplies the document size.
            RectF viewBox = svg.getDocumentViewBox();
            // With no viewBox either, the non-positive size is kept, and createBitmap then throws
            // because a dimension is zero or negative.
            if (viewBox != null) {
                intrinsicWidth = viewBox.width();
                intrinsicHeight = viewBox.height();
                // The fallback size is written back into the document so rendering uses the same
                // size as the bitmap.
                svg.setDocumentWidth(intrinsicWidth);
                svg.setDocumentHeight(intrinsicHeight);
            }
        }
        float density = resources.getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel; for example, width 25 at
        // density 1.5 gives 37.5 + 0.5 = 38 pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) (intrinsicWidth * density + 0.5f),
                (int) (intrinsicHeight * density + 0.5f),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by the same density maps document units onto the enlarged bitmap, so
        // the drawing fills it instead of its top-left corner.
        canvas.scale(density, density);
        svg.renderToCanvas(canvas);
        return new BitmapDrawable(resources, bitmap);
    }

    @Override
    public Collection<String> getSupportedMimeTypes() {
        return Collections.singleton("image/svg+xml");
    }
}
