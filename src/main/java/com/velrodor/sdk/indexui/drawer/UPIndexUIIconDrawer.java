/*
 * Draws a bitmap icon for each index value, anchored at a vertical position computed per item.
 * convertIndexDataToDrawData keeps the trends of kind 7 whose condition evaluates to a valid
 * number. Each one becomes a ChartBuffer holding the position value in timestamp, the alignment in
 * count, the image bytes found in rawSparse under the trend's style in data, and the size
 * converted from dp to pixels in flags. getMaxMinValues spans the anchor positions in the window.
 * onDraw decodes each image and paints it centred horizontally in its slot.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import chart.draw.ChartBuffer;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;
import chart.draw.ChartDrawContext;

/**
 * 副图指标 通用图标
 */
public class UPIndexUIIconDrawer extends UPIndexUIBaseDrawer<List<ChartBuffer>> {

    /**
     * mSrc and mDst are reused for scaled drawing: mSrc covers the whole bitmap and mDst is the
     * square it is fitted into.
     */
    private Rect mSrc = new Rect();
    private RectF mDst = new RectF();

    public UPIndexUIIconDrawer(Context content) {
        super(content);
    }

    @Override
    public int getFuncType() {
        return 7;
    }

    @Override
    public double[] getMaxMinValues(int start, int length) {
        // A window with no points returns -MAX_VALUE, MAX_VALUE, the invalid-range marker.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        if (mDrawData == null || mKeyList == null) {
            return new double[] { max, min };
        }

        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<ChartBuffer> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }
            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {
                    ChartBuffer item = itemList.get(j);
                    if (item != null) {
                        // The range covers only the anchor positions stored in timestamp; icon
                        // heights are not part of it.
                        max = MathUtils.max(max, item.timestamp);
                        min = MathUtils.min(min, item.timestamp);
                    }
                }
            }
        }
        return new double[] { max, min };
    }

    @Override
    public void onDraw(ChartDrawContext context, int start, int length) {
        if (mKeyList == null || mDrawData == null || mDrawData.isEmpty()) {
            return;
        }

        // skip when no redraw is needed
        if (!isNeedReDraw()) {
            return;
        }

        // draw the icons of each item in the window
        for (int i = start; i < length; i++) {
            Long key = mKeyList.get(i);
            List<ChartBuffer> itemList = null;
            if (key != null) {
                itemList = mDrawData.get(key);
            }

            if (itemList == null || itemList.isEmpty()) {
                continue;
            }

            // This is the x offset of the item's slot, its position in the window times
            // pixelScale.
            context.strokeWidth = (i - start) * context.pixelScale;
            for (int index = 0; index < itemList.size(); index++) {
                ChartBuffer item = itemList.get(index);
                if (item == null) {
                    continue;
                }

                Paint paint = context.paint;
                Canvas canvas = context.canvas;

                float x = context.strokeWidth + context.pixelScale / 2;
                // The anchor y is the distance of the position below minValue, scaled by
                // valueRange. For example, minValue 10, timestamp 7 and valueRange 5 give 15.
                float y = (float)((context.minValue - item.timestamp) * context.valueRange);

                // decode buffer
                Bitmap bitmap = null;
                if (item.data != null) {
                    // The bytes are decoded again on every draw. BitmapFactory returns null for
                    // bytes it cannot decode, and such a point is skipped like one with no bytes.
                    bitmap = BitmapFactory.decodeByteArray(item.data, 0, item.data.length);
                }
                if (bitmap == null) {
                    continue;
                }
                // A positive flags value scales the image into a flags × flags square centred on
                // x. Otherwise the bitmap is drawn at its own pixel size.
                if (item.flags > 0) {
                    mSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mDst.set(0, 0, item.flags, item.flags);
                    // With count 1 the icon's bottom edge sits on the anchor y; any other count
                    // puts its top edge there. For example, x 50, flags 20, y 100 and count 1 give
                    // a square from (40, 80) to (60, 100).
                    mDst.offset(x - item.flags / 2.0F, item.count == 1 ? y - item.flags : y);
                    canvas.drawBitmap(bitmap, mSrc, mDst, paint);
                } else {
                    // The same alignment rule applies here using the bitmap's own width and
                    // height.
                    canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2.0F, item.count == 1 ? y - bitmap.getHeight() : y,
                        paint);
                }
            }
        }
        setNeedReDraw(false);
    }

    @Override
    protected List<ChartBuffer> convertIndexDataToDrawData(List<Plate.Trend> trendList,
        Map<String, Double> bondData,
        SparseArray<RawBlob> rawSparse,
        boolean cacheRawBlob) {
        List<ChartBuffer> pointList = null;

        if (trendList == null || trendList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < trendList.size(); i++) {
            Plate.Trend trend = trendList.get(i);
            if (trend == null || trend.kind != getFuncType()) {
                continue;
            }

            // skip items whose condition value is invalid
            double timestamp = ValueUtils.parseValue(trend.condition, bondData);
            if (MathUtils.isInvalid(timestamp)) {
                continue;
            }

            if (pointList == null) {
                pointList = new ArrayList<>();
            }
            ChartBuffer item = new ChartBuffer();
            // This evaluated position is the anchor onDraw turns into y, and getMaxMinValues
            // measures it.
            item.timestamp = ValueUtils.parseValue(trend.position, bondData);
            item.count = trend.align;
            // The image bytes are looked up in rawSparse under the trend's style key. Without a
            // match, data stays null: onDraw skips the point, but its position still counts in
            // getMaxMinValues.
            if (rawSparse != null && rawSparse.get(trend.style) != null) {
                item.data = rawSparse.get(trend.style).data;
            }
            // The dp size is converted to pixels here, and onDraw uses it as the icon's edge
            // length whenever it is positive.
            item.flags = ScreenUtils.dpToPx(trend.size);
            pointList.add(item);
        }
        return pointList;
    }
}
