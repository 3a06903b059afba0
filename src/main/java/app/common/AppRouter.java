package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import i6.KeyedEncryptor;
import crypto.Signer;
import app.taf.DeviceInfo;
import http.HttpRequest;
import http.JsonBody;
import user.UserManager;
import account.UserInfo2;
import app.ui3.AppConfig2;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

/**
 * Holds only static methods and no fields; each call builds its link from its arguments,
 * UrlConstants, and the user that UserManager returns at that moment.
 */
public final class AppRouter {

    /**
     * With a user, sends its uid and first token as sUid and token on stockH5Url. With no user and
     * showLogin set, it opens the login route and returns. With no user and showLogin clear, it
     * still opens the page, with both values empty.
     */
    public static void openAccountPage(Context context, boolean showLogin) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        String uId = "";
        String token = "";
        if (userInfo != null) {
            uId = userInfo.getUid();
            // Reads index 0 without a length check, so an empty token array throws
            // ArrayIndexOutOfBoundsException here.
            token = userInfo.getTokens()[0];
        } else {
            if (showLogin) {
                openLogin(context);
                return;
            }
        }
        // appendQueryParameter encodes each value, so a token containing & or = stays inside its
        // own parameter.
        Uri uri = Uri.parse(UrlConstants.stockH5Url).buildUpon()
                .appendQueryParameter("sUid", uId)
                .appendQueryParameter("token", token).build();
        SchemeUrlHandler.openUrl(context, uri.toString());
    }


    public static void openLogin(Context context) {
        openRoute(context, "user", "login", null);
    }

    public static void openOperateList(Context context) {
        openRoute(context, "mainoperate", "list", null);
    }

    public static void openNews(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("type", tab);
        openRoute(context, "news", "main", params);
    }

    public static void openMarketNews(Context context, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        openRoute(context, "market", "news", params);
    }

    public static void openSettings(Context context) {
        openRoute(context, "settings", "main", null);
    }

    public static void openMine(Context context) {
        openRoute(context, "mine", "main", null);
    }

    public static void openStockAlarmHistory(Context context, int setCode, String code, String name, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("setCode", String.valueOf(setCode));
        params.put("code", code);
        params.put("name", name);
        params.put("tab", tab);
        openRoute(context, "alarm", "stockhistory", params);
    }

    /**
     * Passes a null detailUrl, so the url key is left out of the route.
     */
    public static void openBrokerAccount(Context context, int setCode, int commission, String source, String broker) {
        openBrokerAccountWithUrl(context, setCode, commission, source, broker, null);
    }

    public static void openBrokerAccountWithUrl(Context context, int setCode, int commission, String source, String broker, String detailUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("commission", String.valueOf(commission));
        params.put("source", source);
        params.put("broker", broker);
        // A null detailUrl drops the key entirely, while an empty string is still sent as url=.
        if (detailUrl != null) {
            params.put("url", detailUrl);
        }
        openRoute(context, "trade", "open", params);
    }

    /**
     * The quote URL, with its date fixed at 0, is percent-encoded so that its own & separators
     * become %26 and stay inside the url value. The share suffix is then appended unencoded, so
     * its & separators start new outer parameters. For code 600000 and setCode 1, the inner
     * echelonUrl?code=600000&market=1&date=0 becomes one encoded value.
     */
    public static String buildH5StockPath(Context context, int setCode, String code, long seq) {
        return "pages/common/H5WebView?type=url&url=" + encodeUrl(buildQuoteUrl(code, setCode, 0)) + buildShareSuffix(context, seq);
    }

    public static void openUserOrders(Context context, int orderType, int statusValue) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(orderType));
        params.put("subType", String.valueOf(statusValue));
        openRoute(context, "user", "order", params);
    }

    /**
     * Nothing is encoded here, so code must already be safe in a query, and leastCount is sent
     * under the key date.
     */
    public static String buildQuoteUrl(String code, int setCode, int leastCount) {
        return UrlConstants.echelonUrl + "?code="
                + code + '&' + "market=" + setCode + '&' + "date=" + leastCount;

    }

    public static void openAiniusanPage(Context context) {
        openRoute(context, "ainiusan", "main", null);
    }

    public static void openFundFlow(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("type", tab);
        openRoute(context, "market", "fundflow", params);
    }

    /**
     * Empty or null values are left out rather than sent as empty parameters, so the target page
     * sees no type or subType at all.
     */
    public static void openMarketList(Context context, String actionType, String actionParam) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(actionType)) {
            params.put("type", actionType);
        }
        if (!TextUtils.isEmpty(actionParam)) {
            params.put("subType", actionParam);
        }
        openRoute(context, "market", "list", params);
    }

    public static void openMiniProgramStock(Context context, String code, int setCode, String codeName) {
        // The current time in milliseconds is used as the seq value, so each call yields a
        // different id in the share parameters.
        openMiniProgram(context, "<theme-mini-program-id>", buildThemeSinglePath(context, codeName, setCode, code, System.currentTimeMillis()));
    }

    public static void openStocks(Context context, List<Integer> setCodes, List<String> codes, int index) {
        openStockDetail(context, setCodes, codes, index, "", "");
    }

    /**
     * Sends the stock lists joined by underscores, with index as current. For setCodes [1, 0],
     * codes [600000, 000001] and index 1, it sends setcode=1_0, code=600000_000001 and current=1.
     * Null lists return without opening anything, empty lists give empty values, and the two lists
     * are not checked for equal length.
     */
    public static void openStockDetail(Context context, List<Integer> setCodes, List<String> codes, int index, String tab, String secondTab) {
        if (setCodes == null || codes == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("current", String.valueOf(index));

        StringBuilder setcode = new StringBuilder();
        for (Integer code : setCodes) {
            if (setcode.length() > 0) {
                setcode.append("_");
            }
            // A null element is appended by StringBuilder as the text null.
            setcode.append(code);
        }
        params.put("setcode", setcode.toString());

        // Resets the same builder so it can be reused for the codes. Without this, the codes would
        // be appended after the set codes.
        setcode.setLength(0);
        for (String code : codes) {
            if (setcode.length() > 0) {
                setcode.append("_");
            }
            setcode.append(code);
        }
        params.put("code", setcode.toString());

        if (!TextUtils.isEmpty(tab)) {
            params.put("tab", tab);
        }

        if (!TextUtils.isEmpty(secondTab)) {
            // The second tab travels under the key trend, not subTab.
            params.put("trend", secondTab);
        }
        openRoute(context, "market", "stock", params);
    }

    /**
     * The play intent carries url, videoUrl, startTime and endTime. Any exception from
     * startService is dropped, including the IllegalStateException Android throws when background
     * service starts are refused, so a failed start is silent.
     */
    public static void startWindowVideo(Context context, String url, String videoUrl, int startTime, long endTime) {
        Intent intent = new Intent("com.velrodor.player.window.service.ACTION_PLAY_WINDOW_VIDEO");
        // Setting the package limits delivery to a service inside this app. Extra keys must match
        // what the player service reads.
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        intent.putExtra("videoUrl", videoUrl);
        // startTime is put as an int and endTime as a long. Android extras keep their type, so the
        // service must read them with the matching getters, or it gets the default value.
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Uses the same play action as startWindowVideo, but sends type and fileId in place of
     * videoUrl and endTime.
     */
    public static void startWindowVideoFile(Context context, String url, String type, String fileId, int startTime) {
        Intent intent = new Intent("com.velrodor.player.window.service.ACTION_PLAY_WINDOW_VIDEO");
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("fileId", fileId);
        intent.putExtra("startTime", startTime);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void startLiveBall(Context context, String name, String image, String url, long endTime) {
        Intent intent = new Intent("com.velrodor.player.window.service.ACTION_SHOW_LIVE_BALL");
        intent.setPackage(context.getPackageName());
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        intent.putExtra("url", url);
        intent.putExtra("endTime", endTime);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stopping is also sent through startService, with a stop action, rather than through
     * stopService, so the service decides how to react.
     */
    public static void stopWindowVideo(Context context) {
        Intent intent = new Intent("com.velrodor.player.window.service.ACTION_STOP_WINDOW_VIDEO");
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void stopLiveBall(Context context) {
        Intent intent = new Intent("com.velrodor.player.window.service.ACTION_STOP_LIVE_BALL");
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void openCatchMain(Context context, String tab, String secondTab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        params.put("subTab", secondTab);
        openRoute(context, "catch", "main", params);
    }

    public static void openTrendPage(Context context, String secondTab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", secondTab);
        openRoute(context, "catch", "trend", params);
    }

    /**
     * An empty code returns early. Otherwise the single stock is wrapped in one-element lists and
     * shown at position 0 of openStockDetail.
     */
    public static void openStockSingle(Context context, int setCode, String code, String tab, String secondTab) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        List<Integer> setCodes = new ArrayList<>(1);
        setCodes.add(setCode);
        List<String> codes = new ArrayList<>(1);
        codes.add(code);

        openStockDetail(context, setCodes, codes, 0, tab, secondTab);
    }

    /**
     * Only name is URL-encoded, and a null or empty name becomes an empty codeName. code is
     * inserted as it is.
     */
    public static String buildStockDetailWebUrl(String code, int setCode, String name) {
        return new StringBuilder().append("https://stock.example/zlcc/stockdetail?stkCode=").append(code).append("&market=").append(setCode).append("&codeName=").append(encodeParam(name)).toString();
    }

    /**
     * The empty tabs are skipped by openStockDetail, so the route carries no tab or trend.
     */
    public static void openStock(Context context, int setCode, String code) {
        openStockSingle(context, setCode, code, "", "");
    }

    public static void openRemark(Context context, int setCode, String code, String name) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("code", code);
        params.put("name", name);
        openRoute(context, "market", "remark", params);
    }

    public static void openMarketRecord(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("type", tab);
        openRoute(context, "market", "record", params);
    }

    public static void openPool(Context context, String actionType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", actionType);
        openRoute(context, "market", "pool", params);
    }

    /**
     * Uses the lowercase key subtype, whereas openMarketList sends subType.
     */
    public static void openMarketMainSub(Context context, String actionType, String actionParam) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", actionType);
        params.put("subtype", actionParam);
        openRoute(context, "market", "main", params);
    }

    public static void openMarketMain(Context context, String actionType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", actionType);
        openRoute(context, "market", "main", params);
    }

    public static void openSearch(Context context) {
        openRoute(context, "market", "search", null);
    }

    public static void openHotStock(Context context) {
        openRoute(context, "market", "hotstock", null);
    }

    public static void openBlockTcyd(Context context) {
        openRoute(context, "market", "blocktcyd", null);
    }

    public static void openBlockTck(Context context, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("index", "" + index);
        openRoute(context, "market", "blocktck", params);
    }

    public static void openMarketAlarm(Context context) {
        openRoute(context, "market", "alarm", null);
    }

    public static void openRiskAlarm(Context context, String tab) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tab)) {
            params.put("type", tab);
        }
        openRoute(context, "stock", "riskalarm", params);
    }

    /**
     * Opens the PDF with an empty file name and downloading turned off.
     */
    public static void openPdf(Context context, String url) {
        openPdfFile(context, url, "", false);
    }

    /**
     * allowDownload is sent as the text "true" or "false" under allow_download.
     */
    public static void openPdfFile(Context context, String url, String name, boolean allowDownload) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("file_name", name);
        params.put("allow_download", allowDownload ? "true" : "false");
        openRoute(context, "pdf", "main", params);
    }

    /**
     * All numbers are sent as decimal text. newDigTheme maps to newTheme when true and to nowTheme
     * when false.
     */
    public static void openSharePreview(Context context, String code, String codeName, int setCode, int tradeDate, int tradeTime, int shareType, boolean newDigTheme) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("name", codeName);
        params.put("setCode", "" + setCode);
        params.put("tradeDate", "" + tradeDate);
        params.put("tradeTime", "" + tradeTime);
        params.put("type", "" + shareType);
        params.put("isNewDigTheme", newDigTheme ? "newTheme" : "nowTheme");
        openRoute(context, "share", "fakepage", params);
    }

    /**
     * Returns without opening anything when no user is signed in. Otherwise the uid is encrypted
     * with the key, and the ciphertext is signed with the same key.
     */
    public static void openSignedShare(Context context) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        if (userInfo == null) {
            return;
        }

        // the encrypted user id is sent along with a signature over it
        String key = "<sign-key>";
        String content = new KeyedEncryptor(key).encrypt(userInfo.uid);
        // Strips any carriage returns and line feeds from the signature, so it fits in a single
        // query value.
        String sign = Signer.sign(key.getBytes(), content.getBytes()).replaceAll("\r|\n", "");
        try {
            // Both values are encoded by hand because they are appended to the finished string
            // below, outside the builder. UTF-8 is always supported in Java, so the catch is not
            // reached in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        Uri.Builder uri = Uri.parse(UrlConstants.contractUrl).buildUpon();
        uri.appendQueryParameter("clientId", "<client-id>");
        uri.appendQueryParameter("apptype", AppConfig2.getAppType(context));

        // clientId always opens the query, so & is the right separator for the two hand-encoded
        // parameters added after it.
        SchemeUrlHandler.openUrl(context, uri.toString() + "&content=" + content + "&sign=" + sign);
    }

    public static void openThemePersona(Context context, int setCode, String code, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("code", code);
        params.put("name", name);
        openRoute(context, "theme", "persona", params);
    }

    public static void openThemeWheel(Context context) {
        openRoute(context, "theme", "wheel", null);
    }

    public static void openThemeRank(Context context, String code, String codeName, int mask) {
        // Passes -1 as the column, which tells openThemeRankColumn to leave the column key out.
        openThemeRankColumn(context, code, codeName, mask, -1);
    }

    public static void openThemeRankColumn(Context context, String code, String codeName, int mask, int column) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("name", codeName);
        // -1 means no column. mask is sent under the key date whatever the column.
        if (column != -1) {
            params.put("column", String.valueOf(column));
        }
        params.put("date", String.valueOf(mask));
        openRoute(context, "theme", "rank", params);
    }

    public static void openTransfer(Context context, int setCode, String broker) {
        HashMap<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("broker", broker);
        openRoute(context, "trade", "transfer", params);
    }

    public static void openBindAccount(Context context) {
        openRoute(context, "user", "bind", null);
    }

    public static void openAccountOpening(Context context) {
        openRoute(context, "trade", "openaccount", null);
    }

    public static void openAuctionRecord(Context context, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        openRoute(context, "auction", "record", params);
    }

    public static void openAucking(Context context) {
        openRoute(context, "ai", "aucking", null);
    }

    public static void openEyeback(Context context) {
        openRoute(context, "eyeback", "main", null);
    }

    public static void openRankList(Context context) {
        openRoute(context, "marketinfo", "ranklist", null);
    }

    public static void openMarketInfo(Context context) {
        openRoute(context, "marketinfo", "main", null);
    }

    public static void openTradeMenu(Context context, int setCode, String code, String codeName) {
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("code", code);
        params.put("name", codeName);
        openRoute(context, "trade", "menu", params);
    }

    public static void openBuyOrder(Context context, int setCode, String code, String codeName, String broker) {
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("code", code);
        // A null or empty name becomes an empty string, so the name key is always present. broker
        // is put unchecked.
        params.put("name", TextUtils.isEmpty(codeName) ? "" : codeName);
        params.put("broker", broker);
        openRoute(context, "trade", "buy", params);
    }

    public static void openSellOrder(Context context, int setCode, String code, String codeName, String broker) {
        Map<String, String> params = new HashMap<>();
        params.put("setcode", String.valueOf(setCode));
        params.put("code", code);
        params.put("broker", broker);
        params.put("name", TextUtils.isEmpty(codeName) ? "" : codeName);
        openRoute(context, "trade", "sell", params);
    }

    public static void openDragonStrategy(Context context, String tab) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tab)) {
            params.put("tab", tab);
        }
        openRoute(context, "dragon", "strategy", params);
    }

    public static void openSubject(Context context, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        openRoute(context, "market", "subject", params);
    }

    public static void openSurgeDecode(Context context, String themeCode) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(themeCode)) {
            params.put("themecode", themeCode);
        }
        openRoute(context, "surgedecode", "main", params);
    }

    /**
     * Builds stockBaseUrl/setCode/pathTab and adds /index only when index is not 0. For setCode 1,
     * pathTab f10 and index 2, this gives stockBaseUrl/1/f10/2, and pathTab is not encoded.
     */
    public static void openPathPage(Context context, int setCode, String pathTab, int index) {
        String url = new StringBuilder().append(UrlConstants.stockBaseUrl).append('/').append(setCode).append('/').append(pathTab).toString();
        if (index != 0) {
            url = url + "/" + index;
        }
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void openMessageMain(Context context) {
        openRoute(context, "message", "main", null);
    }

    public static void openMessageSettings(Context context) {
        openRoute(context, "message", "settings", null);
    }

    public static void openMessageList(Context context, int type, String subType) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("subType", subType);
        openRoute(context, "message", "list", params);
    }

    public static void openAlarmHistory(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        openRoute(context, "alarm", "history", params);
    }

    public static void openCatchStock(Context context) {
        openRoute(context, "catch", "stock", null);
    }

    public static void openWatchList(Context context, String tab) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tab)) {
            params.put("tab", tab);
        }
        openRoute(context, "catch", "watch", params);
    }

    /**
     * Joins the alarm ids with | into moreIds, which appendQueryParameter then percent-encodes.
     * For example, [5, 7, 9] gives 5|7|9. A null or empty array leaves moreIds out, while id and
     * iClueType are always sent.
     */
    public static void openClueInfo(Context context, long clueId, long[] alarmIds, int clueType) {
        Uri.Builder uri = Uri.parse(UrlConstants.clueDetailUrl).buildUpon();
        uri.appendQueryParameter("id", String.valueOf(clueId));
        if (alarmIds != null && alarmIds.length > 0) {
            StringBuilder alarmIdValue = new StringBuilder();
            for (int i = 0; i < alarmIds.length; i++) {
                alarmIdValue.append(alarmIds[i]);
                // Adds a separator after every id except the last, so there is no trailing |.
                if (i != alarmIds.length - 1) {
                    alarmIdValue.append('|');
                }
            }
            uri.appendQueryParameter("moreIds", alarmIdValue.toString());
        }
        uri.appendQueryParameter("iClueType", String.valueOf(clueType));
        SchemeUrlHandler.openUrl(context, uri.toString());
    }

    public static void openShowHow(Context context) {
        openRoute(context, "showhow", "main", null);
    }

    public static void openEarnEffect(Context context) {
        openRoute(context, "market", "earneffect", null);
    }

    public static void openHomePage(Context context) {
        openRoute(context, "main", "page", null);
    }

    public static void openCustomPage(Context context, int index, String defPath) {
        SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, index, defPath));
    }

    public static void openCustomPages(Context context, String[] pkgs, String defPath) {
        SchemeUrlHandler.openUrl(context, AppPackages.getChannelFromPackages(context, pkgs, defPath));
    }

    public static void openPreDiskMustRead(Context context) {
        openRoute(context, "home", "prediskmustread", null);
    }

    private static void openRoute(Context context, String event, String page, Map<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (TextUtils.isEmpty(page)) {
            page = "main";
        }
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority(event).path(page);
        // A null map adds no query. Each value is encoded by appendQueryParameter, so callers pass
        // raw text.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        SchemeUrlHandler.openUri(context, uri.build());
    }

    public static void openMiniProgram(Context context, String originId, String path) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", originId);
        params.put("path", path);
        // Sends type 2 when DeviceInfo reports a test environment, and 0 otherwise.
        params.put("type", DeviceInfo.isTestEnv(context) ? "2" : "0");
        openRoute(context, "wxapp", "mini", params);
    }

    /**
     * Builds the same wxapp/mini URI as openMiniProgram but returns it as text. Here the parameter
     * order is fixed as userName, path, type. The two methods need to be changed together.
     */
    public static String buildMiniProgramUri(Context context, String originId, String path) {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("wxapp").path("mini");
        uri.appendQueryParameter("userName", originId);
        uri.appendQueryParameter("path", path);
        uri.appendQueryParameter("type", DeviceInfo.isTestEnv(context) ? "2" : "0");
        return uri.toString();
    }

    /**
     * Null or empty input gives an empty string. URLEncoder does form encoding, so A B&C becomes
     * A+B%26C. If encoding failed, the raw value would be returned.
     */
    public static String encodeParam(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return value;
    }

    /**
     * Unlike encodeParam, the fallback returns an empty string rather than the raw input. Null is
     * treated as empty before encoding.
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(TextUtils.isEmpty(url) ? "" : url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return "";
    }

    public static String buildViewDetailUrl(String topicId, String uid) {
        String url = UrlConstants.ntgHostUrl + "/view/detail-" + encodeParam(topicId) + ".html";
        if (!TextUtils.isEmpty(uid)) {
            // No query exists yet, so the uid is added with ?, while buildTipsUrl adds it with &
            // after tipid.
            url += "?userid=" + encodeParam(uid);
        }
        return url;
    }

    public static String buildTipsUrl(String topicId, String uid) {
        String url = UrlConstants.ntgHostUrl + "/tips/detail?tipid=" + encodeParam(topicId);
        if (!TextUtils.isEmpty(uid)) {
            url += "&userid=" + encodeParam(uid);
        }
        return url;
    }

    public static String buildMessageMainUrl() {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("message").path("main");
        return uri.toString();
    }

    public static String buildGarlazoUri() {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("catch").path("main");
        uri.appendQueryParameter("tab", "garlazo");
        return uri.toString();
    }

    public static String buildAdvisorMainUrl() {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("advisor").path("main");
        return uri.toString();
    }

    public static String buildAdvisorDetailUrl(String targetIdKey, String targetId, String tab) {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("advisor").path("detail");
        uri.appendQueryParameter(targetIdKey, targetId);
        if (!TextUtils.isEmpty(tab)) {
            uri.appendQueryParameter("tab", tab);
        }
        return uri.toString();
    }

    /**
     * Unlike openFendaRen, this builder does not check for an empty targetId. It always sends
     * targetId and groupId, but sends title only when it is non-empty.
     */
    public static String buildFendaRenUrl(int type, String targetId, String groupId, String title) {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("advisor").path("chat");
        uri.appendQueryParameter("type", String.valueOf(type));
        uri.appendQueryParameter("targetId", targetId);
        uri.appendQueryParameter("groupId", groupId);
        if (!TextUtils.isEmpty(title)) {
            uri.appendQueryParameter("title", title);
        }
        return uri.toString();
    }

    public static void openFendaRen(Context context, int type, String targetId, String groupId, String title) {
        // An empty targetId opens nothing.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("targetId", targetId);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        openRoute(context, "advisor", "chat", params);
    }

    public static void openThemeSingleMiniProgram(Context context, int setCode, String code, String name) {
        openMiniProgram(context, "<theme-detail-mini-program-id>", buildThemeDetailPath(setCode, code, name));
    }

    public static void openRegulatoryInfo(Context context, String tab) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tab)) {
            params.put("type", tab);
        }
        openRoute(context, "regulatory", "info", params);
    }

    /**
     * name and the user id are encoded by buildShareParams, but code is added as it is.
     */
    public static String buildThemeSinglePath(Context context, String name, int setCode, String code, long seq) {
        return "/pages/theme/pages/themeSingle/index?shtSetcode=" + setCode + buildShareParams(context, name, code, seq);
    }

    public static String buildMyStockPath(Context context, String name, int setCode, String code, long id) {
        return "/pages/mystock/components/stockDetail?marketCode=" + setCode + "&groupid=0" + buildShareParams(context, name, code, id);
    }

    public static String buildThemeSwdtPath(Context context, String name, int setCode, String code, long id) {
        // Adds its own stock fields and then only the shorter share suffix, not buildShareParams.
        return "/pages/theme/pages/themeSwdt/index?stockName=" + encodeUrl(name) + "&stockCode=" + code + "&marketCode=" + setCode + buildShareSuffix(context, id);
    }

    public static String buildClueStockPath(Context context, long clueId, int clueType, String name, int setCode, String code, long id) {
        // setCode fills marketCode, and name and code are passed on as the stock name and code
        // in the share parameters.
        return "/pages/theme/pages/clueStockInfo/clueStockInfo?clueId=" + clueId + "&iClueType=" + clueType + "&marketCode=" + setCode + buildShareParams(context, name, code, id);
    }

    public static String buildClueThemePath(Context context, long clueId, int clueType, String name, int setCode, String code, long id) {
        return "/pages/theme/pages/clueThemeInfo/clueThemeInfo?clueId=" + clueId + "&iClueType=" + clueType + "&marketCode=" + setCode + buildShareParams(context, name, code, id);
    }

    /**
     * Reads no user and adds no share fields. Only name is encoded.
     */
    public static String buildThemeDetailPath(int setCode, String code, String name) {
        return "/pages/theme/page/themeSingleDetail/index?marketCode=" + setCode + "&stockCode=" + code + "&stockName=" + encodeUrl(name) + "&groupid=0";
    }

    public static String buildThemeRotiPath(Context context, long seq) {
        // The embedded url value is written already percent-encoded, so it is not passed through
        // encodeUrl. The suffix that follows adds the outer share parameters.
        return "/pages/common/H5WebView?type=url&url=https%3A%2F%2Ftheme.example%2FHome%3Ftype%3Dxcx" + buildShareSuffix(context, seq);
    }

    /**
     * Builds a JSON body with the app id, start page and a share query, and returns the request
     * from HttpRequest.post. Any exception while building is logged with its message, and null is
     * returned, so callers must check for null.
     */
    public static HttpRequest requestShareQrCode(Context context) {
        try {
            JSONObject params = new JSONObject();
            params.put("appId", "<wechat-app-id>");
            params.put("path", "pages/index/index");
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            // The query text is not encoded. id is the current time in milliseconds, and upid is
            // empty when no user is signed in.
            params.put("query", "business=gnn_gnfxshy&id=" + System.currentTimeMillis()
                    + "&type=appshare"
                    + "&upid=" + (userInfo == null ? "" : userInfo.uid));
            return HttpRequest.post("https://miniapp-api.example/weeduapi/wxaurl/generateLinkUrlNew", new JsonBody(params));
        } catch (Exception e) {
            LogUtils.log("生成二维码请求地址出错 : " + e.getMessage());
        }
        return null;
    }

    /**
     * Starts with &, so it must follow a path that already has a query. For name Ping An, code
     * 000001, seq 42 and uid u1, it returns
     * &stockName=Ping+An&stockCode=000001&id=42&shareUserName=u1.
     */
    public static String buildShareParams(Context context, String name, String code, long seq) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        return "&stockName=" + encodeUrl(name) + "&stockCode=" + code + "&id=" + seq + "&shareUserName=" + encodeUrl(userInfo == null ? "" : userInfo.uid);
    }

    /**
     * Also starts with &. For seq 42 and no signed-in user, it returns
     * &business=tcbfxtp&id=42&upid= with the upid value empty.
     */
    public static String buildShareSuffix(Context context, long seq) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        return "&business=tcbfxtp&id=" + seq + "&upid=" + encodeUrl(userInfo == null ? "" : userInfo.uid);
    }

    /**
     * With param 3, this yields index.html?tabindex=3&1. With an empty param, it yields
     * index.html?1. The trailing 1 is added after the query separator that fits each case.
     */
    public static String buildSecondTqlqUrl(String param) {
        Uri.Builder uri = Uri.parse("https://cdn.example/acm/202101/newsecondtqlq/index.html").buildUpon();
        if (!TextUtils.isEmpty(param)) {
            uri.appendQueryParameter("tabindex", param);
            return uri.toString() + "&1";
        }
        return uri.toString() + "?1";
    }

    public static String buildStockUri(int setCode, String code) {
        Uri.Builder uri = new Uri.Builder().scheme("velrodor").authority("market").path("stock");
        uri.appendQueryParameter("setcode", String.valueOf(setCode));
        uri.appendQueryParameter("code", code);
        return uri.toString();
    }

    public static String buildAppUrl(String path) {
        // No separator is added, so path must begin in the form that shareUrl expects.
        return UrlConstants.shareUrl + path;
    }
}
