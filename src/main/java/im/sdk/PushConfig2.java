/*
 * Loads push settings from the asset file up_advisor_sdk_config.xml into static fields shared
 * across the process. loadConfig walks the document with an XmlPullParser. An app-key tag anywhere
 * sets the two app keys, while vendor tags count only between the start and end of a third-push
 * element. Fields are never reset, so any value absent from the file keeps its default or the
 * value from an earlier load.
 */
package im.sdk;

import android.content.Context;
import android.util.Xml;

import app.io.IoUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PushConfig2 {
    /**
     * Each enabled flag becomes true only when the tag's enable attribute is exactly "true". A
     * missing attribute or any other value gives false.
     */
    public static boolean fcmEnabled;
    /**
     * Starts empty but becomes null when the app-key tag lacks the attribute, since
     * getAttributeValue returns null for a missing attribute.
     */
    public static String appProductionKey = "";
    public static String appTestKey = "";
    // 小米推送
    public static boolean xiaomiEnabled;
    public static String xiaomiAppId = "";
    public static String xiaomiAppKey = "";
    // 魅族推送配置数据
    public static boolean meizuEnabled;
    public static String meizuAppId = "";
    public static String meizuAppKey = "";
    // OPPO推送配置数据
    public static boolean oppoEnabled;
    public static String oppoAppKey = "";
    public static String oppoAppSecret = "";
    // 华为推送配置数据
    public static boolean huaweiEnabled;
    // VIVO推送
    public static boolean vivoEnabled;
    // 荣耀推送
    public static boolean honorEnabled;

    public static void loadConfig(Context context) {
        XmlPullParser parser;
        InputStream is = null;
        // Any exception, such as a missing asset or malformed XML, ends loading silently and keeps
        // whatever fields were already assigned.
        try {
            is = context.getAssets().open("up_advisor_sdk_config.xml");
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            // Set on the third-push start tag and cleared on its end tag. For example, an fcm tag
            // outside that element leaves fcmEnabled unchanged.
            boolean isThirdPush = false;// 是否在Push节点内部
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("app-key".equals(tagName)) {
                        appProductionKey = parser.getAttributeValue(null, "production");
                        appTestKey = parser.getAttributeValue(null, "test");
                    } else if ("third-push".equals(tagName)) {
                        isThirdPush = true;
                    }

                    if (isThirdPush) {
                        if ("fcm".equals(tagName)) {
                            fcmEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                        } else if ("huawei".equals(tagName)) {
                            huaweiEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                        } else if ("vivo".equals(tagName)) {
                            vivoEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                        } else if ("xiaomi".equals(tagName)) {
                            xiaomiEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                            // Id and key are read only when enabled. A disabled entry keeps the
                            // values the fields held before.
                            if (xiaomiEnabled) {
                                xiaomiAppId = parser.getAttributeValue(null, "appid");
                                xiaomiAppKey = parser.getAttributeValue(null, "appkey");
                            }
                        } else if ("meizu".equals(tagName)) {
                            meizuEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                            if (meizuEnabled) {
                                meizuAppId = parser.getAttributeValue(null, "appid");
                                meizuAppKey = parser.getAttributeValue(null, "appkey");
                            }
                        } else if ("oppo".equals(tagName)) {
                            oppoEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                            if (oppoEnabled) {
                                oppoAppKey = parser.getAttributeValue(null, "appkey");
                                oppoAppSecret = parser.getAttributeValue(null, "appsecret");
                            }
                        } else if ("honor".equals(tagName)) {
                            honorEnabled = "true".equals(parser.getAttributeValue(null, "enable"));
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagName = parser.getName();
                    if ("third-push".equals(tagName)) {
                        isThirdPush = false;
                    }
                }
                // Advances to the next parse event; the loop stops at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Ignore
        } finally {
            // Runs whether parsing finished or threw; is is still null if the asset could not be
            // opened.
            IoUtils.closeQuietly(is);
        }
    }
}
