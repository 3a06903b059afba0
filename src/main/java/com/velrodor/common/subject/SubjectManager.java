// Client of the subject (theme opportunity) data: the subjects are the theme data servant's theme list
// (theme_data getThemeList, as DataCenterManager.loadThemeList asks it), the subject changes and the
// lead changes drawn on the trend are the theme block changes (hq_block_change getBlkChanges through
// BlockChangeRepository, block category 1). Changes come in percent and are handed on as fractions, as
// DataCenterManager.loadThemeList hands them. Every answer comes on the main thread.
package com.velrodor.common.subject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.common.subject.entity.SubjectChangeInfo;
import com.velrodor.common.subject.entity.SubjectInfo;
import com.velrodor.common.subject.entity.SubjectStock;
import com.velrodor.taf.protocol.DataCenter.GetThemeListReq;
import com.velrodor.taf.protocol.DataCenter.NeedStock;
import com.velrodor.taf.protocol.DataCenter.StockInfo;
import com.velrodor.taf.protocol.DataCenter.ThemeClient;
import com.velrodor.taf.protocol.DataCenter.TopThemeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import market.blockchange.BlockChange;
import market.blockchange.BlockChangeRepository;
import market.blockchange.BlockQueryResult;
import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

public final class SubjectManager {

    /** The block category of themes, as the theme block change views ask it. */
    private static final int THEME_BLOCKS = 1;
    /** A day's changes for the trend: at most one a trading minute. */
    private static final int DAY_CHANGES = 240;

    public interface Callback {
        void onResponse(SubjectResponse response);
    }

    private SubjectManager() {
    }

    /** A page of subjects, newest drive event first, each with its two leading stocks. */
    public static void requestSubjectList(Context context, int start, int count, final Callback callback) {
        GetThemeListReq req = new GetThemeListReq();
        req.sBusId = "APPTheme";
        req.iOffset = start;
        req.iLimit = count;
        req.iOrderField = 8;
        req.iLevel = 3;
        NeedStock stNeedStock = new NeedStock();
        stNeedStock.iNeedStock = 1;
        stNeedStock.iCount = 2;
        stNeedStock.iOrderField = 4;
        stNeedStock.iFilterStkTransStatus = 1;
        req.stNeedStock = stNeedStock;
        new ThemeClient(context, "theme_data").createThemeListCall(req).enqueue(new ResponseCallback<ThemeClient.ThemeListResult>() {
            @Override
            public void onResponse(Request<ThemeClient.ThemeListResult> request, Response<ThemeClient.ThemeListResult> response) {
                SubjectResponse result = new SubjectResponse();
                if (response != null && response.isSuccess() && response.data != null && response.data.resultCode == 0) {
                    result.code = 0;
                    result.subjectList = new ArrayList<>();
                    if (response.data.response != null && response.data.response.vThemeList != null) {
                        for (TopThemeInfo theme : response.data.response.vThemeList) {
                            if (theme.stData != null) {
                                result.subjectList.add(toSubject(theme));
                            }
                        }
                    }
                }
                answer(callback, result);
            }
        });
    }

    /** The subject changes of a type (0 all) on the day of time (0 the latest day), count of them from start. */
    public static void requestChangeList(Context context, final int start, int count, int type, long time, final Callback callback) {
        BlockChangeRepository.fetchBlockChanges(context, toDate(time), type, start + count, 0, THEME_BLOCKS, new BlockChangeRepository.Callback() {
            @Override
            public void onResult(BlockQueryResult result) {
                SubjectResponse response = new SubjectResponse();
                if (result.isSuccess()) {
                    response.code = 0;
                    response.changeList = new ArrayList<>();
                    List<BlockChange> changes = result.getBlockChanges();
                    for (int i = start; changes != null && i < changes.size(); i++) {
                        response.changeList.add(toChange(changes.get(i)));
                    }
                }
                answer(callback, response);
            }
        });
    }

    /** The latest day's theme changes from the time start (0 the day's start); they are market-wide, so setCode picks no others. */
    public static void requestLeadChange(Context context, int setCode, int start, Callback callback) {
        requestLeadChanges(context, 0, start, callback);
    }

    /** The theme changes of the day of date (0 the latest day), as requestLeadChange answers them. */
    public static void requestChangeTrend(Context context, int setCode, long date, Callback callback) {
        requestLeadChanges(context, toDate(date), 0, callback);
    }

    private static void requestLeadChanges(Context context, int date, long start, final Callback callback) {
        BlockChangeRepository.fetchBlockChanges(context, date, 0, DAY_CHANGES, start, THEME_BLOCKS, new BlockChangeRepository.Callback() {
            @Override
            public void onResult(BlockQueryResult result) {
                SubjectResponse response = new SubjectResponse();
                if (result.isSuccess()) {
                    response.code = 0;
                    response.leadChangeData = result.getBlockChanges() != null ? result.getBlockChanges() : new ArrayList<BlockChange>();
                }
                answer(callback, response);
            }
        });
    }

    private static SubjectInfo toSubject(TopThemeInfo theme) {
        SubjectInfo info = new SubjectInfo();
        info.setCode = theme.stData.iMarket;
        info.code = theme.stData.sPlateCode;
        info.name = theme.stData.sName;
        info.tag = theme.stData.sParentName;
        info.content = theme.stData.sDriveEventTitle;
        info.time = theme.stData.iDriveEventTime * 1000L;
        if (theme.stData.stSimHq != null) {
            info.changeRatio = theme.stData.stSimHq.fChgRatio / 100.0;
            info.change = theme.stData.stSimHq.fChgValue;
        }
        StockInfo[] list = theme.vStockList != null ? theme.vStockList : new StockInfo[0];
        info.stocks = new SubjectStock[list.length];
        for (int i = 0; i < list.length; i++) {
            info.stocks[i] = new SubjectStock();
            info.stocks[i].setCode = list[i].iMarket;
            info.stocks[i].code = list[i].sStockCode;
            info.stocks[i].name = list[i].sName;
            if (list[i].stSimHq != null) {
                info.stocks[i].changeRatio = list[i].stSimHq.fChgRatio / 100.0;
            }
        }
        return info;
    }

    private static SubjectChangeInfo toChange(BlockChange change) {
        SubjectChangeInfo info = new SubjectChangeInfo();
        info.setCode = change.market;
        info.code = change.code;
        info.name = change.name;
        info.date = change.date;
        // The change time is HHmmss; the rows show HH:mm.
        info.time = String.format(Locale.CHINA, "%02d:%02d", change.time / 10000, change.time / 100 % 100);
        // The block's move comes as a ratio, its leading stocks' changes in percent.
        info.changeRatio = change.rise;
        info.changeType = change.type;
        BlockChange.LeadStock[] leads = change.leadStocks != null ? change.leadStocks : new BlockChange.LeadStock[0];
        info.stocks = new SubjectStock[leads.length];
        for (int i = 0; i < leads.length; i++) {
            info.stocks[i] = new SubjectStock();
            info.stocks[i].setCode = leads[i].market;
            info.stocks[i].code = leads[i].code;
            info.stocks[i].name = leads[i].name;
            info.stocks[i].changeRatio = leads[i].rise / 100.0;
        }
        return info;
    }

    /** The yyyyMMdd day of a time in milliseconds; 0 stays 0 (the latest day). */
    private static int toDate(long time) {
        return time == 0 ? 0 : Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time)));
    }

    private static void answer(final Callback callback, final SubjectResponse response) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
