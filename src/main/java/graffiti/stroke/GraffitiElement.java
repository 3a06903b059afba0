/*
 * Represents one graffiti stroke as a path with an edit mode, colour and stroke width. The shorter
 * constructors chain into the four-argument one and fill in DOODLE mode, Color.RED and the width
 * from PaintConfig's shared instance. The given Path is stored as passed, so transform changes
 * that same Path object.
 */
package graffiti.stroke;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.velrodor.common.widget.graffiti.UPEditMode;

import graffiti.PaintConfig;

/**
 * 涂鸦元素，如画笔 / 马赛克
 */
public class GraffitiElement {
    protected Path path;
    private UPEditMode mode;
    private int color;
    private float strokeWidth;

    public GraffitiElement() {
        this(new Path());
    }

    public int getColor() {
        return color;
    }

    public UPEditMode getMode() {
        return mode;
    }

    public Path getPath() {
        return path;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Only DOODLE elements paint here; other modes draw nothing, and the paint's style is left as
     * the caller set it.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (mode == UPEditMode.DOODLE) {
            paint.setColor(this.color);

            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMode(UPEditMode mode) {
        this.mode = mode;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void transform(Matrix matrix) {
        path.transform(matrix);
    }


    public GraffitiElement(Path path) {
        this(path, UPEditMode.DOODLE);
    }

    public GraffitiElement(Path path, UPEditMode mode) {
        this(path, mode, Color.RED);
    }

    public GraffitiElement(Path path, UPEditMode mode, int color) {
        this(path, mode, color, PaintConfig.getInstance().getStrokeWidth());
    }

    public GraffitiElement(Path path, UPEditMode mode, int color, float strokeWidth) {
        this.path = path;
        this.mode = mode;
        this.color = color;
        this.strokeWidth = strokeWidth;

        // Mosaic paths use even-odd filling, so overlapping regions of the path alternate between
        // filled and empty.
        if (mode == UPEditMode.MOSAIC) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }
}
