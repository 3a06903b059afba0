package app.util;

import java.util.Locale;

/**
 * Tells the players' stream kinds apart by address: RTMP live ("rtmp://"), HTTP-FLV live and
 * time-shift streams (".flv"), HLS (".m3u8") and MPEG-DASH (".mpd") on demand, and any other
 * http(s) address on demand.
 */
public final class UrlTypeUtil {

    private UrlTypeUtil() {
    }

    private static String lower(String url) {
        return url == null ? "" : url.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isHttp(String url) {
        String u = lower(url);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    private static boolean hasExtension(String url, String ext) {
        String u = lower(url);
        int end = u.indexOf('?');
        return (end < 0 ? u : u.substring(0, end)).contains(ext);
    }

    public static boolean isRtmpUrl(String url) {
        return lower(url).startsWith("rtmp://");
    }

    public static boolean isFlvUrl(String url) {
        return isHttp(url) && hasExtension(url, ".flv");
    }

    public static boolean isHlsUrl(String url) {
        return isHttp(url) && hasExtension(url, ".m3u8");
    }

    public static boolean isDashUrl(String url) {
        return isHttp(url) && hasExtension(url, ".mpd");
    }

    public static boolean isLiveUrl(String url) {
        return isRtmpUrl(url);
    }

    public static boolean isLiveStreamUrl(String url) {
        return isFlvUrl(url);
    }

    public static boolean isTimeShiftUrl(String url) {
        return isFlvUrl(url);
    }

    public static boolean isVodUrl(String url) {
        return isHttp(url) && !isFlvUrl(url);
    }
}
