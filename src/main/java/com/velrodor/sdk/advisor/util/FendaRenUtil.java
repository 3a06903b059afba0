/*
 * Static helpers for a chat message list: they wrap content layouts in left or right row layouts,
 * build styled text (links from HTML, link placeholders with an icon, keyword and index coloring),
 * pull display text out of message objects, and mask phone numbers. The link color and link icon
 * are loaded once into static fields and reused by every later call, so the first Context passed
 * fixes their values. excludeStarIndexes yields character indexes in the list form that
 * formatIndexRanges and colorizeIndexes accept. Several text builders catch exceptions and return
 * the input or partial output instead of failing.
 */
package com.velrodor.sdk.advisor.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResColor;
import advisor.im.ResourceIds;

import advisor.ui.CenteredImageSpan;
import advisor.ui.LinkSpan;

import app.chat.util.ChatPatterns;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;

import app.compat.ResourceUtils;

public class FendaRenUtil {
    /**
     * Cached resolved color; 0 doubles as "not loaded yet", so a resource color of exactly 0 is
     * looked up again on every call.
     */
    private static int linkColor;
    /**
     * Linear scan matching id against each entry's receivedTime; null entries are skipped, and -1
     * means a null or empty list or no match.
     */
    public static <T extends MessageInfo> int indexOfId(List<T> list, long id) {
        if (list == null || list.isEmpty()) {
            return -1;
        } else {
            for (int i = 0; i < list.size(); ++i) {
                MessageInfo info = list.get(i);
                if (info != null && info.receivedTime == id) {
                    return i;
                }
            }
            return -1;
        }
    }

    // end is inclusive
    private static String safeSubstring(String source, int start, int end) {
        try {
            // Converting the inclusive end to substring's exclusive end, e.g. start 2, end 4
            // returns the three characters at 2, 3 and 4.
            end++;
            // Out-of-range or reversed bounds give null rather than an exception.
            if (start < 0 || end > source.length() || start >= end) {
                return null;
            } else {
                return source.substring(start, end);
            }
        } catch (Exception e) {
        }
        return null;
    }


    public static int getLinkColor(Context context) {
        if (linkColor == 0) {
            linkColor = context.getResources().getColor(ResColor.linkColor);
        }
        return linkColor;
    }

    /**
     * Inflates the left row shell, then always inflates resid into its content container; nresid
     * is inflated into the extra container only when positive, and that container is made visible
     * first.
     */
    public static View inflateLeftItem(LayoutInflater inflater, ViewGroup root, int resid, int nresid, boolean attachToRoot) {
        View view = inflater.inflate(LayoutRes.leftItem, root, attachToRoot);
        inflater.inflate(resid, (ViewGroup) view.findViewById(ResourceIds.contentContainer), true);
        if (nresid > 0) {
            ViewGroup nroot = (ViewGroup) view.findViewById(ResourceIds.extraContainer);
            nroot.setVisibility(View.VISIBLE);
            inflater.inflate(nresid, nroot, true);
        }
        return view;
    }

    /**
     * Passing 0 skips the extra container, leaving its visibility as the shell layout defines it.
     */
    public static View inflateLeftItemSimple(LayoutInflater inflater, ViewGroup root, int resid, boolean attachToRoot) {
        return inflateLeftItem(inflater, root, resid, 0, attachToRoot);
    }

    public static View inflateRightItem(LayoutInflater inflater, ViewGroup root, int resid, int nresid, boolean attachToRoot) {
        View view = inflater.inflate(LayoutRes.rightItem, root, attachToRoot);
        inflater.inflate(resid, (ViewGroup) view.findViewById(ResourceIds.contentContainer), true);
        if (nresid > 0) {
            ViewGroup nroot = (ViewGroup) view.findViewById(ResourceIds.extraContainer);
            nroot.setVisibility(View.VISIBLE);
            inflater.inflate(nresid, nroot, true);
        }
        return view;
    }

    public static View inflateRightItemSimple(LayoutInflater inflater, ViewGroup root, int resid, boolean attachToRoot) {
        return inflateRightItem(inflater, root, resid, 0, attachToRoot);
    }

    /**
     * Midnight (default time zone) of the day that is days-1 days before the time ServiceHub
     * reports, e.g. days 1 gives today's midnight and days 7 gives midnight six days ago, so the
     * range spans seven calendar days including today; days 0 gives tomorrow's midnight.
     */
    public static long getDaysAgoStartMillis(Context context, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(ServiceHub.getTime(context)));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -(days - 1));
        return calendar.getTime().getTime();
    }

    public static SpannableStringBuilder htmlToLinkText(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            // Newlines become <br /> because Html.fromHtml would otherwise fold them into spaces.
            Spanned spanned = Html.fromHtml(text.trim().replace("\n", "<br />"));
            SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
            int len = spanned.length();
            URLSpan[] spans = ssb.getSpans(0, len, URLSpan.class);
            // Each URLSpan with one of the listed scheme prefixes is swapped for a LinkSpan over
            // the same range with the same flags; URLSpans with other prefixes stay in place.
            for (URLSpan span : spans) {
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                int flags = ssb.getSpanFlags(span);
                String url = span.getURL();
                LinkSpan linkSpan = null;
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("velrodor") || url.startsWith("openurl") || url.startsWith("iwin")) {
                        linkSpan = new LinkSpan(url, color, true);
                    }
                }
                if (linkSpan != null) {
                    ssb.removeSpan(span);
                    ssb.setSpan(linkSpan, start, end, flags);
                }
            }
            return ssb;
        }
    }

    /**
     * Returns star positions ('*' or full-width '＊') in text whose index does not also hold a star
     * in fileTitle; e.g. text "a*b*" and title "x*yz" leave [3]. Null means an empty input or no
     * stars in text.
     */
    public static List<Integer> excludeStarIndexes(String text, String fileTitle) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(fileTitle)) {
            return null;
        }
        List<Integer> title = findStarPositions(fileTitle);
        List<Integer> list = findStarPositions(text);
        if (title == null || list == null || list.isEmpty()) {
            return null;
        }
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) {
            Integer i = it.next();
            if (title.contains(i)) {
               it.remove();
            }
        }
        return list;
    }

    /**
     * Sorts and de-duplicates the indexes, splits them into runs of consecutive values and joins
     * the inclusive text slice of each run with "、"; e.g. [5,3,4,9] gives runs 3–5 and 9–9, so
     * text.substring(3,6) + "、" + text.substring(9,10).
     */
    public static String formatIndexRanges(String text, List<Integer> list) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(text)) {
            return null;
        }
        String result = "";
        try {
            // Sorting happens in place, so the caller's list is reordered.
            Collections.sort(list);
            Set<Integer> set = new LinkedHashSet<>(list);
            List<Integer> indexes = new ArrayList<>(set);
            List<String> groupKeywords = new ArrayList<>();
            Integer n;
            Integer p;
            p = n = indexes.get(0);
            if (indexes.size() > 1) {
                for (int i = 1; i < indexes.size(); i++) {
                    Integer index = indexes.get(i);
                    // A gap ends the current run from n to the previous index p, and a new run
                    // starts at this index.
                    if (index != p + 1) {
                        String keyword = safeSubstring(text, n, p);
                        groupKeywords.add(keyword);
                        n = index;
                    }
                    p = index;
                }
            }
            // The last run is never closed inside the loop, so it is added here; with a single
            // index this is the only run.
            String keyword = safeSubstring(text, n, p);
            groupKeywords.add(keyword);
            for (int i = 0; i < groupKeywords.size(); i++) {
                if (i == groupKeywords.size() - 1) {
                    result = result.concat(groupKeywords.get(i));
                } else {
                    result = result.concat(groupKeywords.get(i)).concat("、");
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null or empty input gives null; otherwise a possibly empty list of match start offsets in
     * ascending order.
     */
    private static List<Integer> findStarPositions(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        try {
            String pattern = "[*＊]";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(content);
            while (m.find()) {
                list.add(m.start());
            }
        } catch (Exception e) {
        }
        return list;
    }

    private static Drawable linkIcon;

    private static Drawable getLinkIcon(Context context) {
        if (linkIcon == null) {
            linkIcon = ResourceUtils.getDrawable(context, DrawableIds.linkIcon);
            if (linkIcon != null) {
                // Bounds must be set for an image span to draw the drawable; intrinsic size is
                // used once, since the drawable is cached and shared.
                linkIcon.setBounds(0, 0, linkIcon.getIntrinsicWidth(), linkIcon.getIntrinsicHeight());
            }
        }
        return linkIcon;
    }

    /**
     * Each non-null item adds a LinkSpan from info.type to info.index, with the URL built by
     * ServiceHub.getLinkUrl from info.count and info.value; null entries are skipped.
     */
    public static CharSequence applyLinkSpans(String text, List<ServiceHub.ItemInfo> list) {
        if (TextUtils.isEmpty(text) || list == null || list.isEmpty()) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        for (ServiceHub.ItemInfo info : list) {
            if (info == null) {
                continue;
            }
            String url = ServiceHub.getLinkUrl(info.count, info.value);
            // Fixed opaque ARGB link color, not taken from resources.
            LinkSpan linkSpan = new LinkSpan(url, 0xFF318CF8, false);
            span.setSpan(linkSpan, info.type, info.index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Rebuilds text so that every match of ChatPatterns.linkPattern is replaced by an icon plus a
     * fixed clickable label pointing to the matched link; the link text itself is not shown.
     */
    public static SpannableStringBuilder buildPublishedLinkText(Context context, String text) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        try {
            Matcher matcher = ChatPatterns.linkPattern.matcher(text);
            int lastEnd = 0;
            int color = ResourceUtils.getColor(context, ResColor.accentColor);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String link = matcher.group();
                span.append(text.substring(lastEnd, start));
                // One placeholder character that the image span below covers, so the icon takes
                // its place when drawn.
                span.append("8");
                CenteredImageSpan imageSpan = new CenteredImageSpan(getLinkIcon(context));
                span.setSpan(imageSpan, span.length() - 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.append("发布了一条链接，查看详情");
                LinkSpan linkSpan = new LinkSpan(link, color, false);
                // The label appended above is 12 characters, so this range covers exactly that
                // label.
                span.setSpan(linkSpan, span.length() - 12, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                lastEnd = end;
            }
            // Any match leaves at least the placeholder in span, so a non-empty span means the
            // tail after the last link still has to be added; an empty one means no link was
            // found.
            if (span.length() > 0) {
                span.append(text.substring(lastEnd, text.length()));
            } else {
                span.append(text);
            }
        } catch (Exception e) {
        }
        // After an exception left nothing appended, the plain text is used.
        if (span.length() <= 0) {
            span.append(text);
        }
        return span;
    }

    /**
     * False when there is no non-empty stored value for the sender; otherwise compares it with the
     * text, referenceId or fileTitle of the message, and any other message class compares as "",
     * so a stored value then always counts as changed.
     */
    public static boolean isFieldChanged(Map<String, String> fields, ImMessageStatus status) {
        if (status == null || fields == null || TextUtils.isEmpty(fields.get(status.senderId))) {
            return false;
        }
        String content = "";
        BaseMessage message = status.message;
        if (message instanceof TextMessage2) {
            content = ((TextMessage2) message).text;
        } else if (message instanceof ReferenceMessage2) {
            content = ((ReferenceMessage2) message).referenceId;
        } else if (message instanceof FileMessage2) {
            content = ((FileMessage2) message).fileTitle;
        }
        return !TextUtils.equals(content, fields.get(status.senderId));
    }

    /**
     * True only for the even values 2 through 22; 0 is not included.
     */
    public static boolean isEvenMessageType(int type) {
        return type == 2 ||
                type == 4 ||
                type == 6 ||
                type == 8 ||
                type == 10 ||
                type == 12 ||
                type == 14 ||
                type == 16 ||
                type == 18 ||
                type == 20 ||
                type == 22;
    }

    /**
     * True only for the odd values 3 through 23; 1 is not included.
     */
    public static boolean isOddMessageType(int type) {
        return type == 3 ||
                type == 5 ||
                type == 7 ||
                type == 9 ||
                type == 11 ||
                type == 13 ||
                type == 15 ||
                type == 17 ||
                type == 19 ||
                type == 21 ||
                type == 23;
    }

    public enum Type {
        LEFT, RIGHT
    }

    /**
     * Only applies to single-line views with an ellipsize mode set; before layout the width is 0,
     * so the result is false.
     */
    public static boolean isTextEllipsized(TextView view, CharSequence text) {
        if (view.getEllipsize() == null || view.getMaxLines() != 1) {
            return false;
        }
        Paint paint = view.getPaint();
        if (paint == null || TextUtils.isEmpty(text)) {
            return false;
        }
        int length = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Compares the full text width at the view's paint against the content width inside
        // horizontal padding.
        return length > 0 && paint.measureText(text.toString()) > length;
    }

    public static CharSequence highlightKeyword(Context context, String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        final int HEAD_LEN = 18;
        final String HEAD_ELLIPSIS = "...";
        final int color = ResourceUtils.getColor(context, ResColor.accentColor);
        // Matching is case-insensitive through lower-casing both strings in one locale.
        String lowerText = text.toLowerCase(Locale.CHINA);
        String lowerKeyword = keyword.toLowerCase(Locale.CHINA);
        int index = lowerText.indexOf(lowerKeyword);
        // When the first match starts beyond 36 characters, the text is cut to begin 18 characters
        // before it and prefixed with "..."; e.g. index 50 keeps text from offset 32, and the
        // match then sits at 21.
        if (index > HEAD_LEN * 2) {
            int offset = index - HEAD_LEN;
            text = HEAD_ELLIPSIS + text.substring(offset);
            lowerText = text.toLowerCase(Locale.CHINA);
        }
        SpannableString span = new SpannableString(text);
        // Searches restart after each match's end, so overlapping occurrences are not colored
        // twice.
        index = lowerText.indexOf(lowerKeyword);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerKeyword, index + keyword.length());
        }
        return span;
    }

    /**
     * Picks the text field by the numeric message type and casts to the matching class; null
     * status gives "", and a null message or an unlisted type leaves "".
     */
    public static String getMessageText(ImMessageStatus status) {
        if (status == null) {
            return "";
        }
        String text = "";
        if (status.message != null) {
            if (status.message.type == 0) {
                text = ((TextMessage2) status.message).text;
            } else if (status.message.type == 5) {
                text = ((ReferenceMessage2) status.message).referenceId;
            } else if (status.message.type == 3) {
                text = ((FileMessage2) status.message).fileTitle;
            } else if (status.message.type == 109) {
                text = ((ChatCardContent) status.message).content;
            } else if (status.message.type == 110) {
                text = ((ChatCardContent) status.message).summary;
            } else if (status.message.type == 111) {
                text = ((ChatCardContent) status.message).content;
                try {
                    if (!TextUtils.isEmpty(text)) {
                        // HTML markup is stripped to plain text; a parse failure keeps the raw
                        // content.
                        text = Html.fromHtml(text).toString();
                    }
                } catch (Exception ignore) {
                }
            } else if (status.message.type == 113) {
                text = ((ChatCardContent) status.message).content;
            }
        }
        return text;
    }

    public static String maskPhoneNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // 只匹配中国大陆手机号（可带 +86/ 86、括号、空格或 -），避免误伤金额/代码等数字
        // 说明：
        // 1) (?<!\d) 和 (?!\d) 保证前后非数字，避免从长串数字中截取
        // 2) 可选国家区号支持 +86 或 86（允许用空格/括号/短横线分隔）
        // 3) 本体：1[3-9]\d{9}（常见有效段）
        String REGEX =
                "(?<!\\d)" +                                 // 左侧边界
                        "(?:\\(\\s*\\+?86\\s*\\)|\\+?86)?[\\s-]?" + // 可选区号，允许(+86) / +86 / 86 + 分隔符
                        "(1[3-9]\\d{9})" +                          // 捕获：真正的手机号本体
                        "(?!\\d)";                                   // 右侧边界

        // The pattern is compiled on every call.
        Pattern PATTERN = Pattern.compile(REGEX);

        Matcher m = PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        try {
            // The whole match, including any country prefix and separator, is replaced, e.g. "call
            // +86-13812345678" becomes "call ***********".
            while (m.find()) {
                // 始终替换为 11 个星号
                String mask = "***********";
                m.appendReplacement(sb, mask);
            }
            m.appendTail(sb);
        } catch (Exception e) {
            // 发生异常时返回原文
            return text;
        }
        return sb.toString();
    }
    /**
     * Colors each range [idx, idx+size) with the link color; ranges that fall outside span or are
     * empty because size is 0 or less are skipped.
     */
    public static void colorizeIndexes(Context ctx, SpannableString span, List<Integer> indexes, int size) {
        if (indexes == null || indexes.isEmpty()) {
            return;
        }
        try {
            for (int idx : indexes) {
                int start = idx;
                int end = idx + size;
                if (start < 0 || end > span.length() || start >= end) {
                    continue;
                }
                span.setSpan(new ForegroundColorSpan(FendaRenUtil.getLinkColor(ctx)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ignore) {
        }
    }


}
