/*
 * load sends one theme list request that asks for stocks, scans every returned theme, and reports
 * through the callback. The result is code -1 with a null list when the call or its result code
 * failed, and otherwise code 0 with the stocks found.
 */
package com.velrodor.common.theme;

import android.content.Context;

import com.velrodor.taf.protocol.DataCenter.GetThemeListReq;
import com.velrodor.taf.protocol.DataCenter.NeedStock;
import com.velrodor.taf.protocol.DataCenter.StockInfo;
import com.velrodor.taf.protocol.DataCenter.ThemeClient;
import com.velrodor.taf.protocol.DataCenter.TopThemeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * Loads a theme block's stocks by the block's code: the theme servant's (theme_data) theme list
 * with each theme's stocks, of which the theme whose plate code is the block's; no such theme
 * gives an empty list.
 */
public final class ThemeLoader {

    public interface Callback {
        void onResult(ThemeResult result);
    }

    private ThemeLoader() {
    }

    public static void load(Context context, final String code, final Callback callback) {
        // No offset or limit is set, so the request carries whatever GetThemeListReq leaves in
        // those fields.
        GetThemeListReq req = new GetThemeListReq();
        req.sBusId = "APPTheme";
        req.stNeedStock = new NeedStock();
        req.stNeedStock.iNeedStock = 1;
        new ThemeClient(context, "theme_data").createThemeListCall(req).enqueue(new ResponseCallback<ThemeClient.ThemeListResult>() {
            @Override
            public void onResponse(Request<ThemeClient.ThemeListResult> r, Response<ThemeClient.ThemeListResult> response) {
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response == null) {
                    callback.onResult(new ThemeResult(-1, null));
                    return;
                }
                List<StockInfo> stocks = new ArrayList<>();
                // A missing theme list is scanned as empty, which gives success with no stocks.
                for (TopThemeInfo theme : response.data.response.vThemeList != null ? response.data.response.vThemeList : new TopThemeInfo[0]) {
                    // Every theme whose plate code matches adds its stocks, so two matching themes
                    // give one concatenated list.
                    if (theme.stData != null && theme.stData.sPlateCode.equals(code) && theme.vStockList != null) {
                        stocks.addAll(Arrays.asList(theme.vStockList));
                    }
                }
                // An empty list here still means success, unlike the null list of a failure.
                callback.onResult(new ThemeResult(0, stocks));
            }
        });
    }
}
