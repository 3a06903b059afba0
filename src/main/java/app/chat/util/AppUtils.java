/*
 * Collects chat helpers: byte-size formatting, video duration lookup, cache-directory creation,
 * account lookups through UserManager, tag drawables sized from dimension resources, keyboard
 * hiding, role checks, list joining, URL query editing, clipboard copying and URL encoding. Many
 * methods catch their own failures and return an empty string, 0 or false. The static KeyBuilder
 * is shared state, which buildCacheKey resets and fills under its lock.
 */
package app.chat.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import advisor.im.ChatDimenIds;
import advisor.ui.TagSpanDrawable;
import com.velrodor.base.utils.NumberFormatter;
import hashing.KeyBuilder;
import user.UserManager;
import account.UserInfo2;
import account.UserInfo3;

public class AppUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final KeyBuilder keyBuilder = KeyBuilder.create();

    /**
     * Picks the largest unit the size reaches. For example, 1536 becomes 1536/1024f = 1.5, which
     * is formatted with 2 as the precision argument and suffixed KB. Values under 1024, negatives
     * included, print as whole bytes, and 1 TiB or more returns an empty string. The last bound
     * uses 1024L because 1024 to the fourth power overflows int.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "BYTE";
        } else if (size < 1024 * 1024) {
            return NumberFormatter.format(size / (1024f), 2) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return NumberFormatter.format(size / (1024f * 1024), 2) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            return NumberFormatter.format(size / (1024f * 1024 * 1024), 2) + "GB";
        } else {
            return "";
        }
    }

    public static int compareLong(long value1, long value2) {
        if (value1 > value2) {
            return 1;
        } else if (value1 < value2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Parses the duration metadata string as milliseconds. A bad path, absent metadata (parseInt
     * of null throws) or unparsable text all fall through to 0, and the retriever is released in
     * finally either way.
     */
    public static int getVideoDurationMs(String path) {
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            return Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retr != null) try { retr.release(); } catch (java.io.IOException ignored) { }
        }
        return 0;
    }

    /**
     * Uses the external cache directory when external storage reports MEDIA_MOUNTED and the
     * internal one otherwise, then creates the named subdirectory on first use. The File is
     * returned whatever mkdirs reports.
     */
    public static File getCacheDirectory(Context context, String cacheDir) {
        File parentDir;
        final String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            parentDir = context.getExternalCacheDir();
        } else {
            parentDir = context.getCacheDir();
        }
        File dir = new File(parentDir, cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * An empty string stands for no account or a blank uid. getCurrentUserId reads the same field
     * in the same way.
     */
    public static String getAccountId(Context context) {
        UserInfo2 info = UserManager.getAccount(context);
        return info != null && !TextUtils.isEmpty(info.uid) ? info.uid : "";
    }

    public static String getAccountNickname(Context context) {
        UserInfo3 info = UserManager.getProfile(context);
        return info != null && !TextUtils.isEmpty(info.nickName) ? info.nickName : "";
    }

    /**
     * Falls back from nickname to user name to an empty string; for example, nickName "" and
     * userName "u1" yield "u1".
     */
    public static String getAccountDisplayName(Context context) {
        UserInfo3 info = UserManager.getProfile(context);
        return info != null ? (!TextUtils.isEmpty(info.nickName) ? info.nickName : !TextUtils.isEmpty(info.userName) ? info.userName : "") : "";
    }

    public static TagSpanDrawable createIconDrawable(Context context, String text, int bgColor, int textColor) {
        Resources resources = context.getResources();
        int height = resources.getDimensionPixelSize(ChatDimenIds.tag_height);
        int width = resources.getDimensionPixelSize(ChatDimenIds.tag_width);
        int radius = resources.getDimensionPixelSize(ChatDimenIds.tag_radius);
        int textSize = resources.getDimensionPixelSize(ChatDimenIds.tag_text_size);
        return buildIconDrawable(text, width, height, radius, bgColor, textColor, textSize);
    }

    public static TagSpanDrawable buildIconDrawable(String text, int width, int height, int radius, int bgColor, int textColor, int textSize) {
        TagSpanDrawable drawable = TagSpanDrawable.builder()
                .beginConfig().width(width).height(height)
                .radius(radius).textColor(textColor).endConfig()
                .buildTag(text, bgColor, textSize);
        // A Drawable's bounds start empty, so setting them to the intrinsic size makes the tag
        // drawable ready to draw without further sizing by the caller.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static String getCurrentUserId(Context context) {
        UserInfo2 info = UserManager.getAccount(context);
        return info != null && !TextUtils.isEmpty(info.uid) ? info.uid : "";
    }

    /**
     * Hashes the cache type and account id into one int, and a null account id returns 0 before
     * the builder is touched. The builder is a single static instance, so reset, both appends and
     * build must run under its lock, or concurrent callers would mix their inputs.
     */
    public static int buildCacheKey(int cacheType, String accountId) {
        if (accountId == null) return 0;
        synchronized (keyBuilder) {
            keyBuilder.reset();
            keyBuilder.appendInt(cacheType);
            keyBuilder.appendString(accountId);
            return keyBuilder.build().value();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        // Only the focused view supplies the window token the input method needs. Focus is cleared
        // afterwards even when no token or manager was found.
        View view = activity.getCurrentFocus();
        if (view != null) {
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            view.clearFocus();
        }
    }

    public static boolean isTypeOne(int identity) {
        return identity == 1;
    }

    public static boolean isTypeTwo(int identity) {
        return identity == 2;
    }

    /**
     * True when employeeId matches the signed-in uid or identity is 1 or 2, checked in that order
     * with short-circuiting.
     */
    public static boolean isPrivilegedUser(Context context, int identity, String employeeId) {
        return isCurrentUser(context, employeeId) || isTypeOne(identity) || isTypeTwo(identity);
    }

    public static boolean isCurrentUser(Context context, String employeeId) {
        String accountId = getCurrentUserId(context);
        // getCurrentUserId returns "" rather than null, so a null employeeId never matches here
        // even though TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(employeeId, accountId);
    }

    public static boolean isNotPrivileged(Context context, int identity, String employeeId) {
        return !isPrivilegedUser(context, identity, employeeId);
    }

    /**
     * Items a, null and c give "[a,,c]": a null item leaves an empty slot but keeps its comma. A
     * null or empty list gives "" rather than "[]".
     */
    public static <T> String joinList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item != null) {
                builder.append(item.toString());
            }
            if (i != list.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public static String appendQueryParam(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        String paramValue = uri.getQueryParameter(key);
        if (paramValue == null)
            return uri.buildUpon().appendQueryParameter(key, value).toString();
        else
            return url.replaceAll("([?&])" + Pattern.quote(key) + "=[^&]*", "$1" + Matcher.quoteReplacement(key + "=" + urlEncode(value)));
    }

    /**
     * Returns true whenever no exception is thrown, including when no clipboard service exists and
     * nothing was copied.
     */
    public static boolean copyToClipboard(Context context, String label, String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData clip = ClipData.newPlainText(label, text);
                cmb.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Form-encodes as UTF-8, so spaces become + rather than %20. Null or empty input gives "".
     */
    public static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
