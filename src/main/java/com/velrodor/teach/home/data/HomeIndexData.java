/*
 * Turns the three answers of a home refresh into rows of one list and keeps static, process-wide
 * flags for that refresh. fromVideoInfo, fromFixedData and fromFlowData build rows, and each row's
 * type picks a view holder in createViewHolder. The remove methods drop one kind of row by type
 * range so that a new answer can replace the old rows, and attachStockData puts the stock pool on
 * the course row. Before a refresh, resetRequestState clears the flags; each request then marks
 * its bit as finished and, on success, as succeeded, and isAllFinished and isRequestFailed read
 * those bits.
 */
package com.velrodor.teach.home.data;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velrodor.sdk.market.entity.StockInfo2;
import com.velrodor.taf.protocol.STJ.AppIndexFixedData;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.teach.home.adapter.TeachHomeIndexADHolder;
import com.velrodor.teach.home.adapter.TeachHomeIndexAdapter;
import com.velrodor.teach.home.adapter.TeachHomeIndexJPKHolder;
import com.velrodor.teach.home.adapter.TeachHomeIndexLiveHolder;
import com.velrodor.teach.home.adapter.TeachHomeIndexNoteHolder;
import com.velrodor.teach.home.adapter.TeachHomeIndexVideoHolder;
import com.velrodor.teach.home.adapter.TeachHomeIndexWXZFHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One row of the home page's recommend list: the course with its stock pool (the index video), a
 * fixed section (fine courses or lives) or a flow item (note, video or ad). Also keeps which of the
 * three requests of a refresh (1 index video, 2 fixed data, 4 flow data) have finished and succeeded.
 */
public class HomeIndexData {
    /**
     * These types are also the view types passed to createViewHolder. remove drops rows by range,
     * so fixed rows must stay at 1 and 2 and flow rows at 3 to 5.
     */
    public static final int TYPE_WXZF = 0;
    public static final int TYPE_JPK = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_NOTE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_AD = 5;

    /**
     * The three request bits, 1 + 2 + 4 = 7. Each request passes its own bit to markFinished and
     * markSucceeded.
     */
    private static final int ALL_REQUESTS = 1 | 2 | 4;
    /**
     * Static, so one refresh is tracked for the whole process. The bits only accumulate until
     * resetRequestState clears them.
     */
    private static int sFinished;
    private static int sSucceeded;

    public int type;
    public AppIndexVideoInfo videoInfo;
    public List<StockInfo2> stockList;
    public AppIndexVideoInfo[] videoInfos;
    public AppIndexFlowData flowData;

    public static void resetRequestState() {
        sFinished = 0;
        sSucceeded = 0;
    }

    public static void markFinished(int request) {
        sFinished |= request;
    }

    public static void markSucceeded(int request) {
        sSucceeded |= request;
    }

    public static boolean isAllFinished() {
        // Masked with 7. After markFinished(1) and markFinished(4), 5 & 7 = 5, which is not 7, so
        // this stays false until markFinished(2) also runs.
        return (sFinished & ALL_REQUESTS) == ALL_REQUESTS;
    }

    /** Failed when none of the three requests succeeded. */
    public static boolean isRequestFailed() {
        // True only when no bit was marked at all, so one success out of three, such as sSucceeded
        // = 4, counts as not failed.
        return sSucceeded == 0;
    }

    public static HomeIndexData fromVideoInfo(AppIndexVideoInfo info) {
        HomeIndexData data = new HomeIndexData();
        data.type = TYPE_WXZF;
        data.videoInfo = info;
        return data;
    }

    /** A section for each fixed data of type "jpk" (fine courses) or "live" with videos. */
    public static List<HomeIndexData> fromFixedData(AppIndexFixedData[] fixedDatas) {
        List<HomeIndexData> list = new ArrayList<>();
        for (AppIndexFixedData fixed : fixedDatas) {
            // Any other sType gives -1 and the section is skipped, as is a section with a null or
            // empty video array. The array itself is iterated directly, so it must not be null.
            int type = "jpk".equals(fixed.sType) ? TYPE_JPK : "live".equals(fixed.sType) ? TYPE_LIVE : -1;
            if (type >= 0 && fixed.vAppIndexVideoInfo != null && fixed.vAppIndexVideoInfo.length > 0) {
                HomeIndexData data = new HomeIndexData();
                data.type = type;
                data.videoInfos = fixed.vAppIndexVideoInfo;
                list.add(data);
            }
        }
        return list;
    }

    /** A row for each flow data of type "note", "video" or "ad". */
    public static List<HomeIndexData> fromFlowData(AppIndexFlowData[] flowDatas) {
        List<HomeIndexData> list = new ArrayList<>();
        for (AppIndexFlowData flow : flowDatas) {
            // Unknown types give -1 and are dropped, so the returned rows hold only types 3 to 5.
            int type = "note".equals(flow.sType) ? TYPE_NOTE : "video".equals(flow.sType) ? TYPE_VIDEO
                    : "ad".equals(flow.sType) ? TYPE_AD : -1;
            if (type >= 0) {
                HomeIndexData data = new HomeIndexData();
                data.type = type;
                data.flowData = flow;
                list.add(data);
            }
        }
        return list;
    }

    public static boolean hasSanZhaoData(List<HomeIndexData> list) {
        for (HomeIndexData data : list) {
            if (data.type == TYPE_WXZF) {
                return true;
            }
        }
        return false;
    }

    public static void removeSanZhaoData(List<HomeIndexData> list) {
        // A range of one type, so only type-0 rows are removed.
        remove(list, TYPE_WXZF, TYPE_WXZF);
    }

    public static void removeFixedData(List<HomeIndexData> list) {
        remove(list, TYPE_JPK, TYPE_LIVE);
    }

    public static void removeFlowData(List<HomeIndexData> list) {
        remove(list, TYPE_NOTE, TYPE_AD);
    }

    private static void remove(List<HomeIndexData> list, int fromType, int toType) {
        for (Iterator<HomeIndexData> it = list.iterator(); it.hasNext(); ) {
            int type = it.next().type;
            // Both bounds are inclusive; for removeFlowData, 3 to 5 drops note, video and ad rows.
            // Removing through the iterator keeps the loop valid while the list shrinks.
            if (type >= fromType && type <= toType) {
                it.remove();
            }
        }
    }

    /** The stock pool goes with the course row. */
    public static void attachStockData(List<HomeIndexData> list, List<StockInfo2> stocks) {
        for (HomeIndexData data : list) {
            if (data.type == TYPE_WXZF) {
                // Every course row gets the same list object, assigned by reference.
                data.stockList = stocks;
            }
        }
    }

    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_JPK:
                return TeachHomeIndexJPKHolder.newInstance(inflater, parent);
            case TYPE_LIVE:
                return TeachHomeIndexLiveHolder.newInstance(inflater, parent);
            case TYPE_NOTE:
                return TeachHomeIndexNoteHolder.newInstance(inflater, parent);
            case TYPE_VIDEO:
                return TeachHomeIndexVideoHolder.newInstance(inflater, parent);
            case TYPE_AD:
                return TeachHomeIndexADHolder.newInstance(inflater, parent);
            default:
                // Type 0 and any unlisted view type get the course holder.
                return TeachHomeIndexWXZFHolder.newInstance(inflater, parent);
        }
    }
}
