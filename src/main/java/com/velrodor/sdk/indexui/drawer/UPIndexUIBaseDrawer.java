package com.velrodor.sdk.indexui.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import util.color.LongPacker;

import model2.GameState;
import model2.Plate;
import model2.RawBlob;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import indexui.IndexDrawerGroup;
import chart.draw.ChartDrawContext;

/**
 * 副图指标 绘制基类
 *
 * @param <T>
 */
abstract public class UPIndexUIBaseDrawer<T> {

    // debug
    public static final boolean DEBUG = false;
    // log cat TAG
    public static final String TAG = "UPIndexUISDK";

    // metrics cache rect
    static final Rect MEASURE_TEXT_BOUND = new Rect();

    /**
     * Colors are resolved per call from a Context, so they can follow the current theme or
     * resources.
     */
    public interface ColorProvider {
        /**
         * provide up stroke color
         *
         * @return color
         */
        int getUpColor(Context context);

        /**
         * provide down stroke color
         *
         * @return color
         */
        int getDownColor(Context context);
    }

    /**
     * context
     */
    Context mContext;

    // callback from the UPIndexUI render process
    public IndexDrawerGroup.DrawerCallback mCallback;

    /**
     * draw data source
     */
    protected TreeMap<Long, T> mDrawData;

    // data window item key list
    protected List<Long> mKeyList;

    /**
     * data constraint, selects how the draw data keys are built
     */
    protected int mDataConstraint = 0;

    private boolean mNeedReDraw = true;

    /**
     * constructor
     */
    public UPIndexUIBaseDrawer(Context context) {
        mContext = context;
    }

    /**
     * whether the drawer needs to redraw
     *
     * @return needReDraw, always true
     */
    public boolean isNeedReDraw() {
        return true;
    }

    /**
     * set callback for index ui callback
     *
     * @param callback callback instance
     */
    public void setCallback(IndexDrawerGroup.DrawerCallback callback) {
        // save callback instance
        mCallback = callback;
    }

    /**
     * set data constraint used to build the draw data keys
     *
     * @param constraint
     */
    public void setDataConstraint(int constraint) {
        // set data constraint
        mDataConstraint = constraint;
    }

    /**
     * set draw data for draw, the previous draw data is cleared
     *
     * @param historyList history data list
     * @param rawblobs    raw blob objects
     * @param trendList   index definitions to convert with each history item
     */
    public void setDrawData(List<GameState> historyList, SparseArray<RawBlob> rawblobs, List<Plate.Trend> trendList) {

        // Returns without clearing, so the previous draw data stays in place when history is null
        // or no trends are given.
        if (historyList == null || trendList == null || trendList.isEmpty()) {
            return;
        }

        // cache treemap if not set
        if (mDrawData == null) {
            // The map is created once and reused. Clearing it on later calls keeps keys from the
            // previous history from surviving.
            mDrawData = new TreeMap<>();
        } else {
            mDrawData.clear();
        }
        // setup draw data
        for (int i = 0; i < historyList.size(); i++) {
            // history item
            GameState item = historyList.get(i);

            // draw key
            long key = 0;
            // assign by data constraint
            if (mDataConstraint == 1) {
                key = item.tier;
            } else if (mDataConstraint == 2) {
                key = LongPacker.pack(item.level, item.tier);
            } else if (mDataConstraint == 3) {
                key = item.level;
            }

            // convert index data from data saver format to client usaged format
            if (key != 0) {

                // Only the last getLimit() items are flagged, and only while the callback is
                // active. Example: 100 items with limit 20 gives true for i 80..99. A limit of 0
                // flags none, and a limit at or above the size flags all.
                boolean needBuffer =
                    mCallback != null && mCallback.isActive() && (i >= historyList.size() - mCallback.getLimit());

                // Key 0 is never stored, so any constraint other than 1, 2 or 3 drops every item.
                // Items sharing a key overwrite earlier ones, and the last in the list wins.
                mDrawData.put(key, convertIndexDataToDrawData(trendList, item.rawFields, rawblobs, needBuffer));
            }

        }

        // refresh
        setNeedReDraw(true);

    }

    /**
     * record keys for specify item , UpIndexUI use this member for retriving draw datas
     *
     * @param keyList item keys
     */
    public void setKeyList(List<Long> keyList) {
        // Stores the caller's list itself. Position i in the window is mapped to a draw data key
        // through this list, so later changes to it are seen here.
        mKeyList = keyList;
    }

    /**
     * set whether a redraw is needed
     *
     * @param reDraw needReDraw
     */
    public void setNeedReDraw(boolean reDraw) {
        mNeedReDraw = reDraw;
    }

    /**
     * draw method
     *
     * @param context      draw context
     * @param windowStart  window start item index
     * @param windowLength window end item index (exclusive)
     */
    public abstract void onDraw(ChartDrawContext context, int windowStart, int windowLength);

    /**
     * get function type
     *
     * @return function type
     */
    public abstract int getFuncType();


    /**
     * get max min range for y-axis
     *
     * @param start  start of item index
     * @param length end of item index (exclusive)
     * @return max min pair , 0 is max, 1 is min ,if max min is invalid , -{@link Double#MAX_VALUE} & {@link
     * Double#MAX_VALUE} is assigned
     */
    public abstract double[] getMaxMinValues(int start, int length);

    /**
     * convert trend to draw data
     *
     * @param trendList    trend list
     * @param bondData     index values of the history item
     * @param rawSparse    raw blob object collection
     * @param cacheRawBlob whether the item is within the callback's limit of latest items
     * @return a descendant of T which is used for drawData
     */
    protected abstract T convertIndexDataToDrawData(List<Plate.Trend> trendList,
        Map<String, Double> bondData,
        SparseArray<RawBlob> rawSparse,
        boolean cacheRawBlob);
}
