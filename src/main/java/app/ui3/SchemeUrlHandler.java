/*
 * Recognises and rewrites the app's link strings and turns them into launch intents. resolveUrl
 * picks one conversion by prefix: "openurl" links go through convertOpenUrl, "iwin" links through
 * convertIwinUrl, and web links through the H5Url macro or header helpers, while others pass
 * through unchanged. buildIntent trims and resolves the string, then wraps it with
 * buildMainIntent. openUrl and openUri start that intent and swallow any exception. Both
 * converters return an empty string when nothing matches.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.common.AppRouter;
import app.common.H5Url;

/**
 * 应用程序的协议类
 */
public final class SchemeUrlHandler {

    /**
     * 判断字符串是否是协议地址
     *
     * @param url 判断的字符串
     *
     * @return 如果是协议地址，返回{@code true}，否则返回{@code false}
     */
    public static boolean isSchemeUrl(String url) {
        url = TextUtils.isEmpty(url) ? "" : url.trim();
        return !TextUtils.isEmpty(url) && (url.startsWith("velrodor") || url.startsWith("iwin") || url.startsWith("openurl") || H5Url.containsMacro(url) || H5Url.isH5Url(url));
    }

    /**
     * 解析协议地址
     *
     * @param context 上下文
     * @param url 协议字符串
     *
     * @return 返回解析后的协议字符串
     */
    public static String resolveUrl(Context context, String url) {
        // A null or empty url is returned as given.
        if (! TextUtils.isEmpty(url)) {
            // Only the first matching branch applies, in this order; a URL with macros does not
            // also get H5 headers, and one starting with "velrodor" passes through unchanged.
            if (url.startsWith("openurl")) {
                url = convertOpenUrl(url);
            } else if (url.startsWith("iwin")) {
                url = convertIwinUrl(url);
            } else if (H5Url.containsMacro(url)) {
                url = H5Url.replaceUrlMacros(context, url);
            } else if (H5Url.isH5Url(url)) {
                url = H5Url.addH5Headers(context, url);
            }
        }
        return url;
    }

    /**
     * 根据Uri地址构建启动{@link Intent}
     *
     * @param context 上下文
     * @param uri Uri地址
     *
     * @return 返回启动{@link Intent}
     *
     * @see android.content.Intent
     */
    public static Intent buildMainIntent(Context context, Uri uri) {
        // setPackage keeps the intent inside this app, so only its own components can match it;
        // FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 根据协议地址构建启动{@link Intent}
     *
     * @param context 上下文
     * @param url 协议地址
     *
     * @return 返回启动{@link Intent}
     *
     * @see android.content.Intent
     */
    public static Intent buildIntent(Context context, String url) {
        // Stays null for a null or empty url, which openUrl checks before starting anything.
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            // The url is trimmed before resolving, so the prefix checks in resolveUrl see the
            // first real character; a resolved empty string still yields an intent whose data is
            // an empty Uri.
            url = resolveUrl(context, url.trim());
            intent = buildMainIntent(context, Uri.parse(url));
        }
        return intent;
    }

    /**
     * 根据市场字符串获取索引
     *
     * @param market 市场字符串
     *
     * @return 返回索引
     */
    private static int getMarketIndex(String market) {
        // Maps a two-letter market prefix to a numeric set code, ignoring case; an empty, null or
        // unknown prefix falls back to 0, the same as "SZ".
        int setcode = 0;
        if (TextUtils.isEmpty(market)) {
            setcode = 0;
        } else {
            if (market.equalsIgnoreCase("SZ")) {
                setcode = 0;
            } else if (market.equalsIgnoreCase("SH")) {
                setcode = 1;
            } else if (market.equalsIgnoreCase("HK")) {
                setcode = 2;
            } else if (market.equalsIgnoreCase("CF")) {
                setcode = 3;
            } else if (market.equalsIgnoreCase("SF")) {
                setcode = 4;
            } else if (market.equalsIgnoreCase("DF")) {
                setcode = 5;
            } else if (market.equalsIgnoreCase("ZF")) {
                setcode = 6;
            } else if (market.equalsIgnoreCase("BC")) {
                setcode = 7;
            } else if (market.equalsIgnoreCase("SG")) {
                setcode = 8;
            } else if (market.equalsIgnoreCase("LG")) {
                setcode = 9;
            } else if (market.equalsIgnoreCase("TP")) {
                setcode = 10;
            } else if (market.equalsIgnoreCase("DY")) {
                setcode = 11;
            } else if (market.equalsIgnoreCase("GP")) {
                setcode = 12;
            } else if (market.equalsIgnoreCase("NA")) {
                setcode = 13;
            } else if (market.equalsIgnoreCase("NY")) {
                setcode = 14;
            } else if (market.equalsIgnoreCase("AM")) {
                setcode = 15;
            } else if (market.equalsIgnoreCase("HI")) {
                setcode = 16;
            } else if (market.equalsIgnoreCase("UI")) {
                setcode = 17;
            }
        }
        return setcode;
    }

    private static String convertIwinUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String resultUrl = "";
        if (url.contains("iwin://cmd=login")) {
            resultUrl = "velrodor://user/login";
        } else if (url.contains("iwin://cmd=openf5")) {
            try {
                // Drops the four-character suffix such as ".stk", and sign points just past
                // "stockcode="; any out-of-range substring here is caught below and leaves the
                // result empty.
                String temp = url.substring(0, url.length() - 4);
                int sign = url.indexOf("stockcode=") + 10;
                if (url.endsWith(".stk") || url.endsWith(".idx")) {
                    String market = temp.substring(sign, sign + 2);
                    String code = temp.substring(sign + 2);
                    int marketsetting = getMarketIndex(market);
                    resultUrl = "velrodor://market/stock?setcode=" + marketsetting + "&code=" + code;
                } else if (url.endsWith(".bak") || url.endsWith(".ind") || url.endsWith(".the")) {
                    int setcode = 1;
                    String code = temp.substring(sign);
                    resultUrl = "velrodor://market/stock?setcode=" + setcode + "&code=" + code;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultUrl;
    }

    private static String convertOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String resultUrl = "";
        String[] strs = url.split("&");
        if (strs != null && strs.length != 0) {
            // Everything after "fun=" in the first piece is the function code, matched
            // case-sensitively in most branches below.
            int position = strs[0].indexOf("fun=") + 4;
            String function = strs[0].substring(position);
            String id = "";
            // Without a second piece the id stays empty, and the builders below receive an empty
            // id.
            if (strs.length > 1) {
                position = strs[1].indexOf("id=") + 3;
                id = strs[1].substring(position);
            }

            if ("NR".equals(function)) {
                resultUrl = AppRouter.buildAdvisorDetailUrl("advId", id, null);
            } else if ("ZB".equals(function)) {
                String ex1 = null;

                if (url.contains("ex1=") && strs.length > 2) {
                    position = strs[2].indexOf("ex1=") + 4;
                    ex1 = strs[2].substring(position);
                }

                if ("1".equals(ex1)) {
                    resultUrl = AppRouter.buildAdvisorDetailUrl("liveId", id, "2");
                } else {
                    resultUrl = AppRouter.buildAdvisorDetailUrl("liveId", id, "1");
                }
            } else if ("ZH".equals(function)) {
                resultUrl = AppRouter.buildAdvisorMainUrl();
            } else {
                if ("WDTQ".equals(function)) {
                    String ex1 = null;
                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        ex1 = strs[2].substring(position);
                    }

                    // A missing ex1 is null and a non-numeric one fails to parse; both exceptions
                    // are swallowed. Types other than 0, 2 and 3 also leave the result empty.
                    try {
                        int type = Integer.valueOf(ex1);
                        if (type == 0) {
                            resultUrl = DefaultFlagIndicator.WDTQ_URL_0;
                        } else if (type == 2) {
                            resultUrl = DefaultFlagIndicator.WDTQ_URL_2;
                        } else if (type == 3) {
                            resultUrl = DefaultFlagIndicator.WDTQ_URL_3;
                        }
                    } catch (Exception e) {
                    }
                } else if ("BINDPHONE".equals(function)) {
                } else if ("H5".equals(function)) {
                    String h5Url = "";
                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        h5Url = strs[2].substring(position);
                    }

                    // A percent sign not followed by two hex digits is first escaped to %25,
                    // because URLDecoder rejects such sequences; "a%zz%41" becomes "a%25zz%41" and
                    // decodes to "a%zzA".
                    h5Url = h5Url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    try {
                        resultUrl = URLDecoder.decode(h5Url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        resultUrl = null;
                    }
                } else if ("TG".equals(function)) {
                    String ex1 = null;

                    if (url.contains("ex1=") && strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        ex1 = strs[2].substring(position);
                    }

                    // Maps ex1 values 0, 1, 2 and 3 to detail variants "1", "4", "3" and "5"; any
                    // other or missing ex1 leaves the result empty.
                    if ("0".equals(ex1)) {
                        resultUrl = AppRouter.buildAdvisorDetailUrl("advId", id, "1");
                    } else if ("1".equals(ex1)) {
                        resultUrl = AppRouter.buildAdvisorDetailUrl("advId", id, "4");
                    } else if ("2".equals(ex1)) {
                        resultUrl = AppRouter.buildAdvisorDetailUrl("advId", id, "3");
                    } else if ("3".equals(ex1)) {
                        resultUrl = AppRouter.buildAdvisorDetailUrl("advId", id, "5");
                    }
                } else if ("GD".equals(function)) {
                    resultUrl = AppRouter.buildViewDetailUrl(id, null);
                } else if ("JN".equals(function)) {
                    resultUrl = AppRouter.buildTipsUrl(id, null);
                } else if ("QZ".equals(function)) {
                    // The id is passed for both of the builder's id arguments.
                    resultUrl = AppRouter.buildFendaRenUrl(1, id, id, null);
                } else if ("ZXG".equals(function)) {
                    resultUrl = "velrodor://market/tab?type=optional";
                } else if ("GDLIST".equals(function)) {
                    resultUrl = AppRouter.buildAdvisorMainUrl();
                } else if ("ZBLIST".equals(function)) {
                    resultUrl = AppRouter.buildAdvisorMainUrl();
                } else if ("TGLIST".equals(function)) {
                    resultUrl = AppRouter.buildAdvisorMainUrl();
                } else if ("ZHLIST".equals(function)) {
                    resultUrl = AppRouter.buildAdvisorMainUrl();
                } else if ("GGXQ".equals(function)) {
                    // ex1 is the stock code and ex2 the set code, inserted as given without going
                    // through getMarketIndex; missing pieces leave empty strings in the URL.
                    String code = "";
                    String mSet = "";

                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        code = strs[2].substring(position);
                    }
                    if (strs.length > 3) {
                        position = strs[3].indexOf("ex2=") + 4;
                        mSet = strs[3].substring(position);
                    }
                    resultUrl = "velrodor://market/stock?setcode=" + mSet + "&code=" + code;
                } else if ("ZX".equals(function)) {
                    resultUrl = "velrodor://news/tab?type=headline";
                } else if ("L2".equals(function)) {
                    resultUrl = "velrodor://market/l2";
                } else if ("BKLB".equals(function)) {
                    resultUrl = "velrodor://market/block?type=all";
                } else if ("BKXQ".equals(function)) {
                    String blockCode = "";
                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        blockCode = strs[2].substring(position);
                    }
                    // Block details reuse the stock page with set code 1 and ex1 as the code.
                    resultUrl = "velrodor://market/stock?setcode=" + 1 + "&code=" + blockCode;
                } else if ("YJFK".equals(function) || "FEEDBACK_PAGE".equals(function)) {
                } else if ("HJKH".equalsIgnoreCase(function)) {
                } else if ("HJJY".equalsIgnoreCase(function)) {
                } else if ("WDDD".equalsIgnoreCase(function)) {
                    // ex1 and ex2 become the order page's type and subType, and stay empty when
                    // absent.
                    String type = "";
                    String subType = "";
                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        type = strs[2].substring(position);
                    }
                    if (strs.length > 3) {
                        position = strs[3].indexOf("ex2=") + 4;
                        subType = strs[3].substring(position);
                    }
                    resultUrl = "velrodor://user/order?type=" + type + "&subType=" + subType;
                } else if ("ZDF".equals(function)) {
                    // An ex1 of "1" maps to risefall type 1 and "2" to type 0; any other value
                    // leaves the result empty.
                    String type = "";
                    if (strs.length > 2) {
                        position = strs[2].indexOf("ex1=") + 4;
                        type = strs[2].substring(position);
                    }
                    if ("1".equals(type)) {//涨幅
                        resultUrl = "velrodor://market/risefall?type=1";
                    } else if ("2".equals(type)) {//跌幅
                        resultUrl = "velrodor://market/risefall?type=0";
                    }
                }
            }
        }
        return resultUrl;
    }

    /**
     * Starts the intent for an already-parsed Uri; any failure to start, such as no matching
     * activity, is caught and printed.
     */
    public static void openUri(Context context, Uri uri) {
        try {
            Intent intent = buildMainIntent(context, uri);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as openUri but resolves the string first; a null or empty url builds no intent, and
     * nothing starts.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = buildIntent(context, url);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
