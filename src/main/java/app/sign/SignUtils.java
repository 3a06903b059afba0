package app.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * The app's signature string for TAF: module, version, build, first and current channel of this
 * install, in one line of key=value pairs.
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String buildSignHeader(Context context, String module, String build, String channel, String currentChannel) {
        return buildSign(context, module, build, channel, currentChannel, false);
    }

    /** With encode, each value is URL-encoded so the sign can go in a query string. */
    public static String buildSign(Context context, String module, String build, String channel, String currentChannel, boolean encode) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            // Ignore
        }
        String[][] pairs = {{"MO", module}, {"VN", version}, {"BD", build}, {"CHID", channel}, {"CCHID", currentChannel}, {"PKG", context.getPackageName()}};
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            String value = pair[1] != null ? pair[1] : "";
            sb.append(sb.length() > 0 ? "&" : "").append(pair[0]).append('=').append(encode ? Uri.encode(value) : value);
        }
        return sb.toString();
    }
}
