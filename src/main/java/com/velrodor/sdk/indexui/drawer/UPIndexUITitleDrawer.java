/*
 * Collects title texts for trend entries of kind 5 and serves them by key instead of painting
 * them: onDraw does nothing, and callers fetch the strings through getTitleData. getMaxMinValues
 * always gives the inverted pair, so this drawer reports no value range.
 */
package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import chart.draw.ChartDrawContext;
import chart.draw.TextData;

import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.color.ValueUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 指标Title Drawer
 */
public class UPIndexUITitleDrawer extends UPIndexUIBaseDrawer<List<TextData>> {

    public UPIndexUITitleDrawer(Context context) {
        super(context);
    }

    @Override
    public int getFuncType() {
        return 5;
    }

    @Override
    public double[] getMaxMinValues(int from, int to) {
        return new double[] { -Double.MAX_VALUE, Double.MAX_VALUE };
    }

    /**
     * With useApproximateTime, floorKey picks the greatest stored key not above key. For key 1005
     * with stored keys 1000 and 1010 it returns the 1000 list, and for a key below every stored
     * key it returns null.
     */
    public List<TextData> getTitleData(long key, boolean useApproximateTime) {
        if (mDrawData == null) {
            return null;
        }

        if (!useApproximateTime) {
            return mDrawData.get(key);
        } else {
            Long resolvedKey = mDrawData.floorKey(key);
            return (resolvedKey == null) ? null : mDrawData.get(resolvedKey);
        }
    }

    @Override
    public void onDraw(ChartDrawContext context, int from, int to) {

    }

    @Override
    protected List<TextData> convertIndexDataToDrawData(List<Plate.Trend> trendList, Map<String, Double> preDayPriceMap,
                                                        SparseArray<RawBlob> scaleDataArray, boolean needRestorePrice) {
        List<TextData> result = null;

        if (trendList != null && !trendList.isEmpty()) {
            for (int i = 0; i < trendList.size(); i++) {
                Plate.Trend trend = trendList.get(i);
                if (trend == null || trend.kind != getFuncType()) {
                    continue;
                }

                double value = ValueUtils.parseValue(trend.condition, preDayPriceMap);
                if (MathUtils.isZero(value)) {
                    continue;
                }

                // The list is created before the label check, so a passing trend with no label
                // gives an empty list rather than null.
                if (result == null) {
                    result = new ArrayList<>();
                }

                if (trend.label == null) {
                    continue;
                }

                String label;
                if (TextUtils.isEmpty(trend.label.name)) {
                    label = "--";
                } else {
                    label = trend.label.name;
                }

                TextData textInfo = new TextData();
                // When needRestorePrice is set the value is hidden: a label named MA5 becomes
                // MA5:--.
                if (needRestorePrice) {
                    textInfo.text = label + ":--";
                } else {
                    // Otherwise the label object itself is evaluated against preDayPriceMap and
                    // formatted with NumberFormatter at 2.
                    textInfo.text = label + ":" + NumberFormatter.format(ValueUtils.parseValue(trend.label, preDayPriceMap), 2);
                }
                textInfo.color = ValueUtils.ensureAlpha(trend.color);
                result.add(textInfo);
            }
        }

        return result;
    }
}
