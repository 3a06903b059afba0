/*
 * Draws one dashed line through the middle of the view, horizontal when orientation is 0 and
 * vertical otherwise. Dash length, gap, stroke width and color come from attributes, with pixel
 * defaults of 5, 5 and 3 and black. They are set into the paint once at construction.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui3.AppStyleables;

/**
 * 名称：虚线View
 */
public class UPDashedLineView extends View {
    // 拉伸方向
    private int orientation;
    // 画笔
    private Paint linePaint;

    public UPDashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPDashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dashSize = 5;
        int spaceSize = 5;
        int lineSize = 3;
        int lineColor = Color.BLACK;
        orientation = 0;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.UPDashedLineView, 0, 0);
        try {
            dashSize = a.getDimensionPixelSize(AppStyleables.UPDashedLineView_dashSize, dashSize);
            spaceSize = a.getDimensionPixelSize(AppStyleables.UPDashedLineView_spaceSize, spaceSize);
            lineSize = a.getDimensionPixelSize(AppStyleables.UPDashedLineView_lineSize, lineSize);
            lineColor = a.getColor(AppStyleables.UPDashedLineView_lineColor, lineColor);
            orientation = a.getInt(AppStyleables.UPDashedLineView_orientation, orientation);
        } finally {
            // The finally block recycles the array even if reading an attribute throws.
            a.recycle();
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineSize);
        // Dash and gap alternate starting at phase 0, so the line begins with a full dash at its
        // starting end.
        linePaint.setPathEffect(new DashPathEffect(new float[]{dashSize, spaceSize}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw a line on x-coords
        if (orientation == 0) {
            // Half the height centers the stroke vertically, and the line spans the full width.
            float y = getHeight() * .5f;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        } else {
            float x = getWidth() * .5f;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
