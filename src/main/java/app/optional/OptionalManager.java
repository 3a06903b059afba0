/*
 * Checks stock codes against the stock list from MarketApi before handing them to GroupManager.
 * Each public method looks the stock up with findStock. Unknown stocks are logged and shown in a
 * short toast, and only known ones reach GroupManager. addOptional and addOptionalToGroupList also
 * fall back to the listed name when none is given. addOptionals splits a list into known and
 * unknown entries before forwarding the known part.
 */
package app.optional;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import config.Logger;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;
import app.user.ResultCallback2;
import app.user.TwoIntCallback;

import app.optional.model.AccountInfo;

public class OptionalManager {

    public static void addOptional(Context context, int marketCode, String stockCode, String stockName, ResultCallback2 callback) {
        // When the stock is not found, only the log and the toast happen, and callback is not
        // called on that branch.
        StockData stockData = findStock(context, marketCode, stockCode);
        if (stockData == null) {
            Logger.log("UPWrapOptionalManager", "addOptional " + marketCode + "|" + stockCode + " \u80a1\u7968\u4ee3\u7801\u975e\u6cd5");
            ToastUtil.makeText(context, "\u80a1\u7968\u4ee3\u7801\u975e\u6cd5:" + marketCode + "|" + stockCode, Toast.LENGTH_SHORT).show();
        } else {
            // A null or empty name is replaced by the name from the stock list.
            if (TextUtils.isEmpty(stockName)) {
                stockName = stockData.name;
            }
            Logger.log("UPWrapOptionalManager", "addOptional " + marketCode + "|" + stockCode);
            GroupManager.addOptional(context, marketCode, stockCode, stockName, callback);
        }
    }

    /**
     * Same lookup and name fallback as addOptional, but for a list of group ids. An unknown stock
     * gets a -1 reply for each group.
     */
    public static void addOptionalToGroupList(Context context, int marketCode, String stockCode, String stockName, List<Integer> groups, TwoIntCallback callback) {
        // groups must be non-null when the stock is unknown, since the loop below iterates it
        // directly.
        StockData stockData = findStock(context, marketCode, stockCode);
        if (stockData == null) {
            Logger.log("UPWrapOptionalManager", "addOptionalToGroupList " + marketCode + "|" + stockCode + " \u80a1\u7968\u4ee3\u7801\u975e\u6cd5");
            ToastUtil.makeText(context, "\u80a1\u7968\u4ee3\u7801\u975e\u6cd5:" + marketCode + "|" + stockCode, Toast.LENGTH_SHORT).show();
            // Each group still gets its reply, as from GroupManager, so a batch waiting on it ends.
            for (Integer groupId : groups) {
                if (callback != null) {
                    callback.onResult(-1, groupId);
                }
            }
        } else {
            if (TextUtils.isEmpty(stockName)) {
                stockName = stockData.name;
            }
            Logger.log("UPWrapOptionalManager", "addOptionalToGroupList " + marketCode + "|" + stockCode);
            GroupManager.addOptionalToGroups(context, marketCode, stockCode, stockName, groups, callback);
        }
    }

    /**
     * Null or empty input shows a toast and returns without calling callback.
     */
    public static void addOptionals(Context context, List<AccountInfo> accountInfos, ResultCallback2 callback) {
        if (accountInfos == null || accountInfos.isEmpty()) {
            ToastUtil.makeText(context, "\u80a1\u7968\u5217\u8868\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }

        List<AccountInfo> accountList = new ArrayList<>();
        List<AccountInfo> errAccountList = new ArrayList<>();
        // Null entries are dropped silently, and unknown stocks are reported together in one
        // toast. Example: [known A, unknown B, null] sends only [A] to GroupManager and names B in
        // the toast.
        for (AccountInfo info : accountInfos) {
            if (info == null) {
                continue;
            }
            if (findStock(context, info.marketCode, info.stockCode) == null) {
                errAccountList.add(info);
                continue;
            }
            accountList.add(info);
        }

        if (!errAccountList.isEmpty()) {
            String symbols = joinCodes(errAccountList);
            Logger.log("UPWrapOptionalManager", "addOptionals " + symbols + " \u80a1\u7968\u4ee3\u7801\u975e\u6cd5");
            ToastUtil.makeText(context, "\u80a1\u7968\u4ee3\u7801\u975e\u6cd5:" + symbols, Toast.LENGTH_SHORT).show();
        }

        // If every entry was unknown or null, GroupManager is not called and callback receives
        // nothing.
        if (!accountList.isEmpty()) {
            Logger.log("UPWrapOptionalManager", "addOptionals " + joinCodes(accountList));
            GroupManager.addOptionals(context, accountList, callback);
        }
    }

    /**
     * Builds market|code pairs joined by commas with none at the end. For example, (1, X) and (2,
     * Y) give 1|X,2|Y. Null or empty input returns the initial string unchanged.
     */
    private static String joinCodes(List<AccountInfo> accounts) {
        String symbols = "";
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            int size = accounts.size();
            for (int i = 0; i < size; i++) {
                AccountInfo account = accounts.get(i);
                stringBuilder.append(account.marketCode + "|" + account.stockCode);
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            symbols = stringBuilder.toString();
        }
        return symbols;
    }

    private static StockData findStock(Context context, int marketCode, String stockCode) {
        // Quotes are doubled so the code cannot break out of the SQL string literal.
        String safeCode = stockCode == null ? null : stockCode.replace("'", "''");
        List<StockData> list = MarketApi.fetchStockList(context, "setcode = " + marketCode + " AND code = '" + safeCode + "'");
        // A null or empty list both mean the stock is unknown to the callers.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Prefer an entry whose status is 0, otherwise take the first one.
        StockData selected = list.get(0);
        for (StockData dataInfo : list) {
            if (dataInfo != null && dataInfo.status == 0) {
                selected = dataInfo;
                break;
            }
        }
        return selected;
    }

}
