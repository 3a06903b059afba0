/*
 * A drawing view over a picture. setImageBitmap hands the picture to a GraffitiBoard, and setMode
 * switches both the board and the in-progress StrokeBuilder; touches build a stroke only in DOODLE
 * mode. During a gesture the stroke is drawn live on top of the board. On lift it is added to the
 * board with the current scroll offset, and the path listener is told. exportBitmap replays the
 * board onto a new bitmap the size of the picture.
 */
package com.velrodor.common.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import graffiti.GraffitiBoard;
import graffiti.GraffitiListener;
import graffiti.PaintConfig;
import graffiti.stroke.StrokeBuilder;

/**
 * Shows a picture and lets the finger draw on it in the chosen pen colour. Strokes are kept on a
 * GraffitiBoard in picture coordinates, can be taken back one by one, and are drawn into a copy of
 * the picture at its own size on export.
 */
public class UPictureEditView extends View {

    public interface OnPathListener {
        void onPathStart();

        void onPathEnd();
    }

    /**
     * Holds the picture, its display rectangle and scale, and the finished strokes; onDraw and
     * exportBitmap both draw from it.
     */
    private final GraffitiBoard board = new GraffitiBoard();
    /**
     * The stroke of the current gesture in view coordinates; it is reset on every down and every
     * up or cancel, so it never holds more than one stroke.
     */
    private final StrokeBuilder stroke = new StrokeBuilder();
    /**
     * Used only for the live stroke; its colour and width are copied from the stroke on each draw.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept to size the export bitmap and to tell whether there is anything to export; null until
     * setImageBitmap.
     */
    private Bitmap bitmap;
    private OnPathListener pathListener;

    public UPictureEditView(Context context) {
        this(context, null);
    }

    public UPictureEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Starting in NONE lets touches fall through to View until setMode picks DOODLE; the pen
        // starts at the first palette colour, the same one UPGraffitiColorGroup checks first.
        stroke.setMode(UPEditMode.NONE);
        stroke.setColor(PaintConfig.getInstance().getColors(context)[0]);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        board.setBitmap(bitmap);
        invalidate();
    }

    public void setMode(UPEditMode mode) {
        // Board and stroke both get the mode so they agree; getMode reads it back from the board.
        board.setEditMode(mode);
        stroke.setMode(mode);
    }

    public UPEditMode getMode() {
        return board.getEditMode();
    }

    public void setPenColor(int color) {
        stroke.setColor(color);
    }

    public void setOnPathListener(OnPathListener listener) {
        this.pathListener = listener;
    }

    public boolean isEmpty() {
        return board.isEmpty();
    }

    /**
     * Takes back the last stroke.
     */
    public void revoke() {
        // Redrawing right after the undo makes the removed stroke vanish at once.
        board.undo();
        invalidate();
    }

    /**
     * Hands the picture with its strokes to the listener; with no picture or no stroke there is
     * nothing to export and the listener hears onCleared.
     */
    public void exportBitmap(GraffitiListener listener) {
        if (bitmap == null || board.isEmpty()) {
            listener.onCleared();
            return;
        }
        // The canvas is scaled by 1 / board scale and shifted by the display rect's top-left, so
        // what the board draws in view coordinates lands on picture pixels. For example, with
        // board scale 0.5 and the picture shown from (20, 40), view point (120, 140) maps to ((120
        // - 20) × 2, (140 - 40) × 2) = (200, 200).
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF display = board.getDisplayRect();
        float scale = 1f / board.getScale();
        canvas.scale(scale, scale);
        canvas.translate(-display.left, -display.top);
        board.drawImage(canvas);
        board.drawDoodles(canvas);
        listener.onBitmapLoaded(result);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The board is given the view's new size on every size change, before any draw at that
        // size.
        board.setFrameSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the picture first, then the saved strokes, then the live stroke on top.
        board.drawImage(canvas);
        board.drawDoodles(canvas);
        if (!stroke.isEmpty()) {
            strokePaint.setColor(stroke.getColor());
            strokePaint.setStrokeWidth(stroke.getStrokeWidth());
            canvas.drawPath(stroke.getPath(), strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside DOODLE mode the view acts as a plain View and builds no stroke.
        if (board.getEditMode() != UPEditMode.DOODLE) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            // A down discards any leftover stroke and records the first pointer's id.
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(event.getX(), event.getY());
                stroke.setPointerId(event.getPointerId(0));
                if (pathListener != null) {
                    pathListener.onPathStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are followed only while the event's first pointer is the one recorded on
                // down.
                if (stroke.isPointer(event.getPointerId(0))) {
                    stroke.lineTo(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never moved adds nothing, so isEmpty and exportBitmap are unaffected;
                // the scroll offset goes to the board with the stroke.
                if (stroke.hasMoved()) {
                    board.addItem(stroke.snapshot(), getScrollX(), getScrollY());
                }
                stroke.reset();
                invalidate();
                // In DOODLE mode, onPathEnd follows every up or cancel, whether or not a stroke
                // was added, pairing with the onPathStart sent on down.
                if (pathListener != null) {
                    pathListener.onPathEnd();
                }
                return true;
            // Other actions, such as a second pointer going down, are consumed without effect.
            default:
                return true;
        }
    }
}
