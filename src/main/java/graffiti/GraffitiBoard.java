/*
 * Holds a bitmap and the freehand strokes drawn over it, fitted inside a frame. displayRect and
 * imageRect are always moved by the same matrix; drawImage paints the bitmap into displayRect, and
 * its width over the bitmap width is the current scale. addItem maps strokes from view coordinates
 * into bitmap coordinates. drawDoodles applies the reverse transform, so strokes stay on the image
 * through zooming and recentering. setFrameSize must be called with a non-zero size before the
 * image has a position.
 */
package graffiti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.velrodor.common.widget.graffiti.UPEditMode;

import graffiti.stroke.GraffitiElement;
import graffiti.stroke.ViewTransform;
import imagefit.RectFitter;

import java.util.ArrayList;
import java.util.List;

public class GraffitiBoard {
    /**
     * This board's own 100x100 placeholder, shown until setBitmap supplies a real image.
     */
    private Bitmap sharedBitmap;

    /**
     * Screen rectangle the bitmap is drawn into.
     */
    private final RectF displayRect = new RectF();
    /**
     * Rectangle used for fitting, centering and zoom limits.
     */
    private final RectF imageRect = new RectF();
    private final Path path = new Path();
    private UPEditMode editMode = UPEditMode.NONE;
    private final RectF frameRect = new RectF();
    /**
     * Tells setFrameSize whether to fit the image from scratch or only recenter it.
     */
    private boolean imageLaidOut = false;

    private final List<GraffitiElement> doodles = new ArrayList<>();
    private final List<GraffitiElement> mosaics = new ArrayList<>();
    /**
     * Undo order across both stroke lists.
     */
    private final List<GraffitiElement> history = new ArrayList<>();
    private boolean imageNeedsReset = false;
    private final Paint itemPaint;
    /**
     * Scratch matrix reused by fitting, zooming and addItem; each use resets it before mapping.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public GraffitiBoard() {
        bitmap = obtainSharedBitmap();
        path.setFillType(Path.FillType.WINDING);
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setStyle(Paint.Style.STROKE);
        itemPaint.setStrokeWidth(PaintConfig.getInstance().getStrokeWidth());
        itemPaint.setColor(Color.RED);
        // Rounds path corners with a radius equal to the configured stroke width.
        itemPaint.setPathEffect(new CornerPathEffect(PaintConfig.getInstance().getStrokeWidth()));
        itemPaint.setStrokeCap(Paint.Cap.ROUND);
        itemPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private Bitmap obtainSharedBitmap() {
        if (sharedBitmap == null || sharedBitmap.isRecycled()) {
            sharedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        return sharedBitmap;
    }

    private void refitToFrame() {
        imageLaidOut = false;
        // Re-runs the full fit against the last frame size after the bitmap changes; it does
        // nothing if no frame size has been set yet.
        setFrameSize(frameRect.width(), frameRect.height());
    }

    private void initImageRect(float w, float h) {
        // Starts both rectangles at the bitmap's own pixel size before scaling them into the
        // frame.
        displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageRect.set(displayRect);
        fitImageToFrame();
        imageLaidOut = true;
    }

    private void fitImageToFrame() {
        if (imageRect.isEmpty()) return;
        // Scales about the image center by the smaller ratio, then moves that center to the frame
        // center. For example, a 2000x2000 image in a 1000x500 frame gets scale 0.25 and becomes
        // 500x500 centered at (500, 250).
        float scale = Math.min(frameRect.width() / imageRect.width(), frameRect.height() / imageRect.height());
        matrix.setScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        matrix.postTranslate(frameRect.centerX() - imageRect.centerX(), frameRect.centerY() - imageRect.centerY());
        matrix.mapRect(displayRect);
        matrix.mapRect(imageRect);
    }

    // Maps the item from view coordinates into bitmap coordinates.
    public void addItem(GraffitiElement item, float reference, float total) {
        if (item == null) return;
        // The inverse of the display scale. With scale 0.5, displayRect.left 100 and reference 0,
        // a view x of 300 maps to (300 - 100) * 2 = 400 bitmap pixels.
        float scale = 1 / getScale();
        matrix.setTranslate(reference, total);
        matrix.postTranslate(-displayRect.left, -displayRect.top);
        matrix.postScale(scale, scale);
        item.transform(matrix);

        switch (item.getMode()) {
            case DOODLE:
                // The stroke width is divided by the display scale too, so the stroke keeps its
                // on-screen thickness when drawDoodles scales back up.
                item.setStrokeWidth(item.getStrokeWidth() * scale);
                doodles.add(item);
                history.add(item);
                break;
            case MOSAIC:
                item.setStrokeWidth(item.getStrokeWidth() * scale);
                mosaics.add(item);
                history.add(item);
                break;
        }
    }

    public ViewTransform startItem(float translateX, float translateY) {
        ViewTransform transform = new ViewTransform(translateX, translateY, getScale(), 0f);
        RectF rect = new RectF(frameRect);
        rect.offset(translateX, translateY);
        // Fits the frame, shifted by the translation, against imageRect and applies the result to
        // the new transform. The reset flag is then cleared, so it affects only this call.
        transform.apply(RectFitter.fitMatrix(rect, imageRect, imageNeedsReset));
        imageNeedsReset = false;
        return transform;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public UPEditMode getEditMode() {
        return editMode;
    }

    public float getScale() {
        // Ratio of drawn width to bitmap width; 1 means one screen pixel per bitmap pixel.
        return 1.0f * displayRect.width() / this.bitmap.getWidth();
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles this board's placeholder, which no other board holds.
        super.finalize();
        if (sharedBitmap != null) {
            sharedBitmap.recycle();
        }
    }

    public ViewTransform createItem(float translateX, float translateY) {
        return new ViewTransform(translateX, translateY, getScale(), 0f);
    }

    public boolean isEmpty() {
        // Only doodles are counted, so mosaic strokes alone leave the board empty.
        return doodles.isEmpty();
    }

    public void drawDoodles(Canvas canvas) {
        if (isEmpty()) return;
        canvas.save();
        float scale = getScale();

        // Moves to the image origin and scales up, reversing the mapping done in addItem.
        canvas.translate(displayRect.left, displayRect.top);
        canvas.scale(scale, scale);
        for (GraffitiElement item : doodles) {
            item.draw(canvas, itemPaint);
        }
        canvas.restore();
    }

    public void drawImage(Canvas canvas) {
        if (bitmap == null) return;
        // Stretches the whole bitmap into displayRect.
        canvas.drawBitmap(bitmap, null, displayRect, null);
    }

    public void onReset() {

    }

    public void onZoom(float scale) {

    }

    public void recycleBitmap() {
        // Can recycle the placeholder when no real bitmap has been set.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, and the previous image stays.
        if (bitmap == null || bitmap.isRecycled()) return;
        this.bitmap = bitmap;
        refitToFrame();
    }

    public void setEditMode(UPEditMode mode) {
        if (editMode == mode) return;
        this.editMode = mode;
    }

    public void setFrameSize(float w, float h) {
        // A zero dimension would make the fit divide by zero, so such sizes are ignored.
        if (w == 0 || h == 0) return;
        frameRect.set(0, 0, w, h);
        if (imageLaidOut == false)
            initImageRect(w, h);
        else {
            // After the first layout, a frame change only recenters the image and keeps its
            // current scale.
            matrix.setTranslate(frameRect.centerX() - imageRect.centerX(), frameRect.centerY() - imageRect.centerY());
            matrix.mapRect(displayRect);
            matrix.mapRect(imageRect);
        }
    }

    public void undo() {
        if (!history.isEmpty()) {
            // Takes the newest stroke and removes it from whichever list holds it.
            GraffitiElement item = history.remove(history.size() - 1);
            if (item.getMode() == UPEditMode.DOODLE) {
                doodles.remove(item);
            } else if (item.getMode() == UPEditMode.MOSAIC) {
                mosaics.remove(item);
            }
        }
    }

    public void zoomAt(float newScale, float pivotX, float pivotY) {
        // Turns an absolute target scale into a relative factor. For example, going from 0.5 to
        // 1.0 is a factor of 2.
        zoomBy(newScale / getScale(), pivotX, pivotY);
    }

    public void zoomBy(float scale, float centerX, float centerY) {
        if (scale == 1f) return;
        float side = Math.max(imageRect.width(), imageRect.height());
        float gap = Math.min(imageRect.width(), imageRect.height());
        // Halve the zoom step once the image is very large or very small.
        if (side >= 10000 || gap <= 500) {
            // Moves the factor halfway toward 1, so 2 becomes 1.5 and 0.5 becomes 0.75.
            scale += (1f - scale) / 2f;
        }
        // Scales both rectangles about the given pivot so that point stays in place on screen.
        matrix.setScale(scale, scale, centerX, centerY);
        matrix.mapRect(displayRect);
        matrix.mapRect(imageRect);
    }

    public void zoomToCenter(float newScale) {
        zoomAt(newScale, imageRect.centerX(), imageRect.centerY());
    }
}
