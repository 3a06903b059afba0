/*
 * Static helpers for chat message text. They turn HTML into spannable text with clickable links
 * and compare asterisk positions between two messages. They also format the differing runs as
 * text, add highlight spans, and decide whether a touch on a link fires the span or the chat link
 * listener. There is shared static state: lastClickTime is written on ACTION_DOWN and read on
 * ACTION_UP across every TextView passed to handleLinkTouch, and linkColor is cached once from
 * resources. getDifferentStarIndexes produces the positions that formatRanges and
 * highlightPositions consume.
 */
package com.velrodor.advisor.util;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import b7.FendaRenLinkSpan;

import com.velrodor.common.widget.UPClickableSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.TimeUtil;

import q6.ColorIds;

import r6.FendaRenAdapter.ChatLinkListener;

import vd.ChatSpanA;
import vd.ChatSpanB;
import vd.ChatSpanC;

import w6.ChatMessage;

public class FendaRenUtil {

    /**
     * Time of the last ACTION_DOWN on a matching span, shared by all views.
     */
    private static long lastClickTime;
    /**
     * Zero means the color is not loaded yet. After the first load the value is reused for every
     * later context.
     */
    private static int linkColor;

    public enum Type {
        LEFT,
        RIGHT
    }

    /**
     * end is inclusive and is turned into exclusive here. So start 2 and end 4 gives substring(2,
     * 5), which is three characters. Out-of-range or reversed bounds, or any exception, give null.
     */
    private static String substringSafe(String str, int start, int end) {
        end += 1;
        try {
            if (start < 0 || end > str.length() || start >= end) {
                return null;
            }
            return str.substring(start, end);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static int getLinkColor(Context context) {
        if (linkColor == 0) {
            linkColor = context.getResources().getColor(ColorIds.highlightColor);
        }
        return linkColor;
    }

    /**
     * Returns local midnight of the day (days - 1) before the server's current time. days = 1
     * gives today's midnight, days = 7 gives midnight six days ago, and days = 0 gives tomorrow's
     * midnight.
     */
    public static long getDaysAgoStartMillis(Context context, int days) {
        Date now = new Date(TimeUtil.getServerTimeMillis(context));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);//清零小时
        calendar.set(Calendar.MINUTE, 0);//清零分钟
        calendar.set(Calendar.SECOND, 0);//清零秒钟
        calendar.set(Calendar.MILLISECOND, 0);//清零毫秒钟
        calendar.add(Calendar.DAY_OF_MONTH, -(days - 1));//往前推days-1天
        Date begin = calendar.getTime();
        return begin.getTime();
    }

    public static SpannableStringBuilder parseHtmlWithLinks(String content, int linkColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // HTML treats newlines as whitespace, so they are turned into line breaks before parsing.
        content = content.trim().replace("\n", "<br />");
        Spanned spannedContent = Html.fromHtml(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spannedContent);
        URLSpan[] spans = ssb.getSpans(0, spannedContent.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            UPClickableSpan clickableSpan = null;
            if (!TextUtils.isEmpty(url)) {
                // Matching is by case-sensitive prefix. URLs with any other scheme keep their
                // original URLSpan.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("velrodor") || url.startsWith("openurl") || url.startsWith("iwin")) {
                    clickableSpan = new UPClickableSpan(url, linkColor, true);
                }
            }
            if (clickableSpan != null) {
                ssb.removeSpan(urlSpan);
                // The new span takes the URLSpan's exact range and flags.
                ssb.setSpan(clickableSpan, start, end, flags);
            }
        }
        return ssb;
    }

    /*
     * 判断当前所处理的的对象和之前的记录是否发生变化
     */
    public static boolean isChanged(Map<String, String> denoteds, ChatMessage msg) {
        // Returns true only when the map holds a non-empty stored text for msg.key and that text
        // differs from the text of msg.span. A span of any other type compares as "", so it counts
        // as changed whenever a stored text exists. A null message or map gives false.
        boolean result = false;
        if (msg != null && denoteds != null) {
            String key = msg.key;
            if (!TextUtils.isEmpty(denoteds.get(key))) {
                String ourString = "";
                if (msg.span instanceof ChatSpanC) {
                    ChatSpanC chatSpan = (ChatSpanC) msg.span;
                    ourString = chatSpan.text;
                } else if (msg.span instanceof ChatSpanB) {
                    ChatSpanB chatSpanE = (ChatSpanB) msg.span;
                    ourString = chatSpanE.text;
                } else if (msg.span instanceof ChatSpanA) {
                    ChatSpanA chatSpanA = (ChatSpanA) msg.span;
                    ourString = chatSpanA.text;
                }
                result = !TextUtils.equals(ourString, denoteds.get(key));
            }
        }
        return result;
    }

    /**
     * Returns the asterisk indices in message that have no asterisk at the same index in
     * compareMessage. For message "a*b*" (1, 3) and compare "a*bc" (1), the result is [3]. It
     * returns null if either string is empty or message has no asterisks, and an empty list if
     * every asterisk matches.
     */
    public static List<Integer> getDifferentStarIndexes(String message, String compareMessage) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(compareMessage)) {
            return null;
        }

        List<Integer> compareStarIndexes = findStarPositions(compareMessage);
        List<Integer> currentStarIndexes = findStarPositions(message);

        if (compareStarIndexes == null || currentStarIndexes == null || currentStarIndexes.isEmpty()) {
            return null;
        }

        Iterator<Integer> iterator = currentStarIndexes.iterator();
        while (iterator.hasNext()) {
            Integer index = iterator.next();
            if (compareStarIndexes.contains(index)) {
                iterator.remove();
            }
        }
        return currentStarIndexes;
    }

    /**
     * Groups the indices into runs of consecutive values, takes each run's substring of input,
     * joins them with "、" and wraps the result in full-width parentheses. For input "ab**c*" and
     * [5, 2, 3], the runs 2–3 and 5–5 give "（**、*）". The caller's list is sorted in place. Empty
     * input gives null, and an empty result gives "".
     */
    public static String formatRanges(String input, List<Integer> numbers) {
        if (numbers == null || numbers.isEmpty() || TextUtils.isEmpty(input)) {
            return null;
        }
        String formattedResult = "";
        try {
            Collections.sort(numbers);
            // Removing duplicates keeps the sorted order, so [3, 3, 4] forms one run from 3 to 4
            // instead of breaking at the repeat.
            Set<Integer> set = new LinkedHashSet<>(numbers);
            List<Integer> uniqueNumbers = new ArrayList<>(set);
            List<String> result = new ArrayList<>();
            int start = uniqueNumbers.get(0);
            int end = start;
            if (uniqueNumbers.size() > 1) {
                for (int i = 1; i < uniqueNumbers.size(); i++) {
                    int cur = uniqueNumbers.get(i);
                    // A gap closes the current run and starts a new one at cur.
                    if (cur != end + 1) {
                        result.add(substringSafe(input, start, end));
                        start = cur;
                    }
                    end = cur;
                }
            }
            result.add(substringSafe(input, start, end));
            // Runs that fall outside input are dropped rather than joined as "null".
            result.removeAll(Collections.singleton((String) null));
            for (int i = 0; i < result.size(); i++) {
                formattedResult = i == result.size() - 1 ? formattedResult.concat(result.get(i)) : formattedResult.concat(result.get(i)).concat("、");
            }
            if (!TextUtils.isEmpty(formattedResult)) {
                formattedResult = "（".concat(formattedResult).concat("）");
            }
        } catch (Exception e) {
            // ignore
        }
        return formattedResult;
    }

    /**
     * Returns the UTF-16 indices of both the ASCII asterisk and the full-width asterisk. A null or
     * empty string gives null rather than an empty list.
     */
    private static List<Integer> findStarPositions(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        List<Integer> starPositions = new ArrayList<>();
        try {
            Pattern pattern = Pattern.compile("[*＊]");
            Matcher matcher = pattern.matcher(s);
            while (matcher.find()) {
                starPositions.add(matcher.start());
            }
        } catch (Exception e) {
            // ignore
        }
        return starPositions;
    }

    /**
     * Maps the touch point to a character offset and looks up a span of the class named by
     * SpanType. On ACTION_DOWN over such a span it records the time. On ACTION_UP within 500 ms of
     * the last down it calls the span's onClick, and otherwise it calls linkListener. It returns
     * true only for a down or up over a matching span, so the caller consumes just those events.
     * An unknown SpanType finds no span and returns false.
     */
    public static boolean handleLinkTouch(View v, MotionEvent event, String SpanType, ChatLinkListener linkListener, ChatMessage msg) {
        int action = event.getAction();
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        boolean resultFlag = false;
        if (text instanceof SpannableStringBuilder || text instanceof SpannedString || text instanceof SpannableString) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The touch point is converted from view coordinates to layout coordinates by
                // removing padding and adding scroll.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // A touch past the end of a line maps to the nearest offset on that line, so the
                // span there can still match.
                int off = layout.getOffsetForHorizontal(line, x);
                try {
                    // 根据跳转类型(Span类型)获取ClickableSpan
                    ClickableSpan[] link = null;
                    if (TextUtils.equals(SpanType, "FendaRenTextLinkClickSpan")) {
                        link = ((Spanned) text).getSpans(off, off, FendaRenLinkSpan.class);
                    } else if (TextUtils.equals(SpanType, "UPClickableSpan")) {
                        link = ((Spanned) text).getSpans(off, off, UPClickableSpan.class);
                    }

                    if (link != null && link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            // Because lastClickTime is static, a down recorded on another view
                            // also counts toward the 500 ms window.
                            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                                //执行跳转
                                link[0].onClick(widget);
                            } else if (linkListener != null) {
                                linkListener.onChatLinkClick(v, msg);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            lastClickTime = System.currentTimeMillis();
                        }
                        resultFlag = true;
                    } else {
                        resultFlag = false;
                    }
                } catch (Exception e) {
                    // ignore
                }
            } else {
                resultFlag = false;
            }
        } else {
            resultFlag = false;
        }
        return resultFlag;
    }

    /**
     * Colors each range from position to position + length with the link color. Ranges outside the
     * text or of zero length are skipped, so position 3 with length 1 colors only index 3.
     */
    public static void highlightPositions(Context context, SpannableString styledText, List<Integer> positions, int length) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        try {
            for (Integer position : positions) {
                int start = position;
                int end = position + length;
                if (start < 0 || end > styledText.length() || start >= end) {
                    continue;
                }
                styledText.setSpan(new ForegroundColorSpan(getLinkColor(context)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
