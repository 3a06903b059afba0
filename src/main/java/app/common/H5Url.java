/*
 * Fills URL-encoded ${name} placeholders in H5 page URLs with device and user values, and appends
 * signed channel and device query parameters. replaceAllUrlMacros checks for each known token and
 * fills it from the private getters below. Those getters turn nulls and exceptions into empty
 * strings, so every replacement value is a non-null string. replaceUrlMacros is the same pass with
 * no stock code or source. addH5Headers sets the channel, time and check parameters, then hands
 * the URL to haveHeaders, which adds device fields and sends NA for empty values. containsMacro
 * and isH5Url are plain substring checks.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.taf.DeviceInfo;
import app.ui3.SecretConfig;
import user.UserManager;
import account.UserInfo2;
import crypto.Signer;
import com.velrodor.base.utils.NetworkUtil;

/**
 * H5 URL处理工具类
 * 
 * 功能：
 * - 替换 H5 动态宏参数（%24%7B...%7D 格式）
 * - 获取设备相关信息
 */
public final class H5Url {

    /**
     * Formats the X-H5Time value with one-second resolution; in addH5Headers the same formatted
     * string also goes into the signed check value, so this pattern affects both.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.CHINA);
    
    // ==================== 宏替换相关常量 ====================
    
    /** 动态宏前缀 (URL编码形式的 ${) */
    private static final String MACRO_PREFIX = "%24%7B";
    
    // ==================== 公开方法 ====================
    
    /**
     * 替换 URL 中的所有宏，不带行情代码与来源
     *
     * @param context 上下文
     * @param url 原始URL
     * @return 替换后的URL
     */
    public static String replaceUrlMacros(Context context, String url) {
        // Passes null for stock code and source, so up_stockcode becomes empty and up_ext can
        // carry at most the uid.
        return replaceAllUrlMacros(context, url, null, null);
    }

    /**
     * 替换 URL 中的所有设备相关宏
     *
     * <p>替换的宏参数包括：</p>
     * <ul>
     *   <li>up_guid - 设备GUID</li>
     *   <li>up_imei - IMEI</li>
     *   <li>up_imsi - IMSI</li>
     *   <li>up_iccid - SIM卡序列号</li>
     *   <li>up_mac - MAC地址</li>
     *   <li>up_localip - 本地IP</li>
     *   <li>up_publicip - 公网IP</li>
     *   <li>up_publicport - 公网端口（替换为空）</li>
     *   <li>up_sysver - 系统版本</li>
     *   <li>up_appver - App版本</li>
     *   <li>up_phone - 手机型号</li>
     *   <li>up_stockcode - 行情代码</li>
     *   <li>up_ext - 用户 uid 与来源 src</li>
     * </ul>
     *
     * @param context 上下文
     * @param url 原始URL
     * @param stockCode 行情代码
     * @param src 回传来源
     * @return 替换后的URL
     */
    public static String replaceAllUrlMacros(Context context, String url, String stockCode, String src) {
        // Null or empty input is returned as given, so a null URL stays null rather than becoming
        // empty.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        
        // Each token is tested with contains before its value is fetched, so a device lookup only
        // runs for tokens the URL has. replace swaps every occurrence, so a URL with two
        // %24%7Bup_guid%7D tokens gets the GUID in both places.
        String result = url;
        
        // 替换 up_guid
        if (result.contains(MACRO_PREFIX + "up_guid" + "%7D")) {
            String guid = DeviceInfo.getGuid(context);
            result = result.replace(MACRO_PREFIX + "up_guid" + "%7D", guid);
        }
        
        // 替换 up_imei
        if (result.contains(MACRO_PREFIX + "up_imei" + "%7D")) {
            String imei = getImei(context);
            result = result.replace(MACRO_PREFIX + "up_imei" + "%7D", imei);
        }
        
        // 替换 up_imsi
        if (result.contains(MACRO_PREFIX + "up_imsi" + "%7D")) {
            String imsi = getImsi(context);
            result = result.replace(MACRO_PREFIX + "up_imsi" + "%7D", imsi);
        }
        
        // 替换 up_iccid
        if (result.contains(MACRO_PREFIX + "up_iccid" + "%7D")) {
            String iccid = getSimSerial(context);
            result = result.replace(MACRO_PREFIX + "up_iccid" + "%7D", iccid);
        }
        
        // 替换 up_mac
        if (result.contains(MACRO_PREFIX + "up_mac" + "%7D")) {
            String mac = getMacAddress(context);
            result = result.replace(MACRO_PREFIX + "up_mac" + "%7D", mac);
        }
        
        // 替换 up_localip
        if (result.contains(MACRO_PREFIX + "up_localip" + "%7D")) {
            String localIp = getLocalIp(context);
            result = result.replace(MACRO_PREFIX + "up_localip" + "%7D", localIp);
        }
        
        // 替换 up_publicip
        if (result.contains(MACRO_PREFIX + "up_publicip" + "%7D")) {
            String publicIp = DeviceInfo.getPublicIp(context);
            result = result.replace(MACRO_PREFIX + "up_publicip" + "%7D", publicIp);
        }
        
        // 替换 up_publicport
        if (result.contains(MACRO_PREFIX + "up_publicport" + "%7D")) {
            // The port token is always removed and leaves an empty value behind.
            String publicPort = "";
            result = result.replace(MACRO_PREFIX + "up_publicport" + "%7D", publicPort);
        }
        
        // 替换 up_sysver
        if (result.contains(MACRO_PREFIX + "up_sysver" + "%7D")) {
            // Gives Android followed by the release string, e.g. release 13 yields Android13.
            String sysVer = getSystemVersion();
            result = result.replace(MACRO_PREFIX + "up_sysver" + "%7D", sysVer);
        }
        
        // 替换 up_appver
        if (result.contains(MACRO_PREFIX + "up_appver" + "%7D")) {
            String appVer = getAppVersion(context);
            result = result.replace(MACRO_PREFIX + "up_appver" + "%7D", appVer);
        }
        
        // 替换 up_phone
        if (result.contains(MACRO_PREFIX + "up_phone" + "%7D")) {
            String phoneModel = getPhoneModel(context);
            result = result.replace(MACRO_PREFIX + "up_phone" + "%7D", phoneModel);
        }

        // 替换 up_stockcode
        if (result.contains(MACRO_PREFIX + "up_stockcode" + "%7D")) {
            // A null stock code becomes empty, so the token disappears instead of reading null.
            result = result.replace(MACRO_PREFIX + "up_stockcode" + "%7D", stockCode == null ? "" : stockCode);
        }

        // 替换 up_ext
        if (result.contains(MACRO_PREFIX + "up_ext" + "%7D")) {
            // Builds a fragment that is already URL-encoded, so it can sit inside a query value:
            // with uid u1 and src home it becomes uid%3Du1%26src%3Dhome.
            StringBuilder extBuilder = new StringBuilder();
            UserInfo2 userInfo = UserManager.getUser(context);
            if (userInfo != null) {
                try {
                    extBuilder.append("uid%3D").append(URLEncoder.encode(userInfo.getUid(), "UTF-8"));
                } catch (Exception e) {
                    // ignore
                }
            }
            if (src != null) {
                // The %26 separator is only written after a uid part, so a lone src gives
                // src%3Dhome with no leading separator.
                if (extBuilder.length() > 0) {
                    extBuilder.append("%26");
                }
                try {
                    extBuilder.append("src%3D").append(URLEncoder.encode(src, "UTF-8"));
                } catch (Exception e) {
                    // ignore
                }
            }
            // With no user and a null src, the builder stays empty and the token is replaced by an
            // empty string.
            result = result.replace(MACRO_PREFIX + "up_ext" + "%7D", extBuilder.length() > 0 ? extBuilder.toString() : "");
        }

        return result;
    }

    public static String addH5Headers(Context activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // The channel code depends on SecretConfig.isFormalEnv. The same switch drives the channel
        // parameter in haveHeaders, so the two values always agree.
        String channelNo = SecretConfig.isFormalEnv ? "YPCF" : "SHJH";
        // The time is read once and used both for X-H5Time and inside checkValue, so the sent time
        // matches the signed one.
        String curTime = dateFormat.format(new Date());
        // 渠道号 + 时间戳 + 约定字段
        String checkValue = channelNo + curTime + (SecretConfig.isFormalEnv ? "<H5_CHECK_SECRET_FORMAL>" : "<H5_CHECK_SECRET_TEST>");

        // Each setter runs only while the URL is non-empty, so if a step yields an empty URL the
        // later parameters are not added.
        if (!TextUtils.isEmpty(url)) {
            url = AppUtils.setQueryParameter(url, "X-H5ChannelNo", channelNo);
        }
        if (!TextUtils.isEmpty(url)) {
            url = AppUtils.setQueryParameter(url, "X-H5Time", curTime);
        }
        if (!TextUtils.isEmpty(url)) {
            // The signature covers the channel code, the time and the environment-specific suffix;
            // the device fields added afterwards are not part of it.
            url = AppUtils.setQueryParameter(url, "X-H5Check", Signer.sign(checkValue));
        }
        // Device parameters are appended after the three signature parameters.
        url = haveHeaders(activity, url);
        return url;
    }

    /**
     * Appends ten fixed-name parameters in a set order. Empty device values are sent as NA.
     * mobilekind and channel cannot be empty here, and idfv is always NA.
     */
    private static String haveHeaders(Context activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            url = AppUtils.setQueryParameter(url, "tfrom", "H5And");
        }
        if (!TextUtils.isEmpty(url)) {
            url = AppUtils.setQueryParameter(url, "mobilekind", getSystemVersion());//系统版本
        }
        if (!TextUtils.isEmpty(url)) {
            // The getters return empty rather than null on failure, which is what the
            // TextUtils.isEmpty fallback to NA relies on.
            String imei = H5Url.getImei(activity);
            url = AppUtils.setQueryParameter(url, "imei", (TextUtils.isEmpty(imei) ? "NA" : imei));//IMEI
        }
        if (!TextUtils.isEmpty(url)) {
            String imsi = H5Url.getImsi(activity);
            url = AppUtils.setQueryParameter(url, "imsi", (TextUtils.isEmpty(imsi) ? "NA" : imsi));//IMSI
        }
        if (!TextUtils.isEmpty(url)) {
            String ipadd = H5Url.getLocalIp(activity);
            url = AppUtils.setQueryParameter(url, "ipadd", (TextUtils.isEmpty(ipadd) ? "NA" : ipadd));//本地ip
        }
        if (!TextUtils.isEmpty(url)) {
            String mac = H5Url.getMacAddress(activity);
            url = AppUtils.setQueryParameter(url, "phonemac", (TextUtils.isEmpty(mac) ? "NA" : mac));//mac addr
        }
        if (!TextUtils.isEmpty(url)) {
            String channel = SecretConfig.isFormalEnv ? "YPCF" : "SHJH";
            url = AppUtils.setQueryParameter(url, "channel", (channel));//渠道
        }
        if (!TextUtils.isEmpty(url)) {
            String mobilekind = getPhoneModel(activity);
            url = AppUtils.setQueryParameter(url, "phonekind", (TextUtils.isEmpty(mobilekind) ? "NA" : mobilekind));//设备型号
        }
        if (!TextUtils.isEmpty(url)) {
            String ver = getAppVersion(activity);
            url = AppUtils.setQueryParameter(url, "clientversion", (TextUtils.isEmpty(ver) ? "NA" : ver));//版本号
        }
        if (!TextUtils.isEmpty(url)) {
            url = AppUtils.setQueryParameter(url, "idfv", ("NA"));//idfv（ios）
        }
        return url;
    }

    /**
     * Any exception from the service lookup or the call, for example from a denied phone-state
     * permission, gives an empty string. A null result is also mapped to empty.
     */
    private static String getSimSerial(Context context) {
        String tel;
        try {
            tel = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (Exception e) {
            tel = "";
        }
        tel = tel != null ? tel : "";
        return tel;
    }

    /**
     * Reads the device id, using the same empty-on-failure handling as getSimSerial.
     */
    private static String getImei(Context context) {
        String tel;
        try {
            tel = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            tel = "";
        }
        tel = tel != null ? tel : "";
        return tel;
    }

    /**
     * Reads the subscriber id, using the same empty-on-failure handling as getSimSerial.
     */
    private static String getImsi(Context context) {
        String tel;
        try {
            tel = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            tel = "";
        }
        tel = tel != null ? tel : "";
        return tel;
    }

    /**
     * Never returns null, because String.replace in replaceAllUrlMacros throws on a null
     * replacement.
     */
    private static String getLocalIp(Context context) {
        String ip = NetworkUtil.getLocalIp(context);
        ip = ip != null ? ip : "";
        return ip;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection and swaps colons for dashes, e.g.
     * aa:bb:cc:dd:ee:ff becomes aa-bb-cc-dd-ee-ff. A missing service, missing connection info or
     * an exception all give an empty string.
     */
    private static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            mac = wifiInfo != null ? wifiInfo.getMacAddress() : "";
        } catch (Exception e) {
            //ignore
        }
        mac = mac != null ? mac.replace(":", "-") : "";
        return mac;
    }

    private static String getSystemVersion() {
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     * Looks up this package's versionName with flags 0 and strips spaces, e.g. 8.1 beta becomes
     * 8.1beta. A lookup failure or a null name gives an empty string.
     */
    private static String getAppVersion(Context context) {
        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo != null ? packageInfo.versionName : "";
        } catch (Exception e) {
            versionName = "";
        }
        versionName = versionName != null ? versionName.replace(" ", "") : "";
        return versionName;
    }

    /**
     * Strips spaces from Build.MODEL, e.g. Model X 2 becomes ModelX2, so the value needs no
     * encoding for spaces in a query.
     */
    private static String getPhoneModel(Context context) {
        String mobileKind = Build.MODEL;
        mobileKind = mobileKind != null ? mobileKind.replace(" ", "") : "";
        return mobileKind;
    }

    /**
     * 检查 URL 是否包含需要替换的宏
     *
     * @param url URL字符串
     * @return 是否包含宏
     */
    public static boolean containsMacro(String url) {
        // Only the encoded ${ prefix is checked. Any token name counts, including names
        // replaceAllUrlMacros does not fill, and a literal unencoded ${ is not detected.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("%24%7B");
    }

    public static boolean isH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // True when the URL contains either of the two fixed https prefixes or already carries
        // X-H5ChannelNo, so a URL that has passed through addH5Headers also counts.
        return url.contains("https://quotes.example") || url.contains("https://staging.example") || url.contains("X-H5ChannelNo");
    }
}
