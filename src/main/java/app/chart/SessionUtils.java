/*
 * Static helpers for chart text, markers and trading-session time. The layout routines measure
 * strings with the caller's Paint and retry at other sizes. The two drawing routines keep bitmap
 * icons and stacked text labels inside the canvas and join them to their anchor points with dashed
 * lines. The session routines read rows whose first two entries are start and end minutes, to
 * count minutes or format times. After each dashed line the drawing code resets the Paint's style
 * and path effect, but any colour, text size or stroke width it sets stays on the Paint.
 */
package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import indicator.Capability;

import java.util.List;

// 交易时段/文本布局/图标/标签之类的乱七八糟东西都塞这儿，省得到处找。
public final class SessionUtils {
    // 默认时段：开始分钟、结束分钟、类型标记。
    public static final short[] sessionBounds = {555, 565, -9999};

    // 给 texts 一堆字符串算它们放一行能不能塞下，不行就得把字号和间距缩小，递归逼近。
    public static ChartRenderer2.Point fitTextSize(Paint paint, String[] texts, float textSize, float spacing, float maxWidth) {
        if ((texts != null) && (texts.length != 0)) {
            paint.setTextSize(textSize);
            float rowWidth = 0.0f;
            for (int i = 0; i < texts.length; ++i) {
                // Null entries add neither width nor spacing. Spacing is added after every
                // non-null entry that is not at the last index.
                if (texts[i] != null) {
                    rowWidth += paint.measureText(texts[i]);
                    if (i != texts.length - 1) {
                        rowWidth += spacing;
                    }
                }
            }
            // Text size and spacing both shrink by 10% per recursion until the row fits. For
            // example, at size 20 a 110-pixel row over a 100-pixel limit is retried at 18, then
            // 16.2, and so on. The returned point holds the first size and spacing that fit.
            return rowWidth > maxWidth ? fitTextSize(paint, texts, textSize * 0.9f, spacing * 0.9f, maxWidth) : new ChartRenderer2.Point(textSize, spacing);
        }
        return null;
    }

    // 把带图标的标记挨个画出来：放不下时换到另一侧，有偏移时画一条虚线连过去。
    public static void drawBitmapMarkers(Canvas canvas
            , Paint paint
            , int width
            , int height
            , List<ChartRenderer2.Icon> list) {
        if ((list) != null && !list.isEmpty()) {
            for (ChartRenderer2.Icon icon : list) {
                if ((icon != null) && (icon.bitmap != null)) {
                    int w = icon.bitmap.getWidth();
                    int h = icon.bitmap.getHeight();
                    int offset = h + 23;
                    int pull = 0;
                    // 图标距锚点 23，放不下时换方向/朝里拉
                    if (icon.above) {
                        // A side is given up only when it lacks height plus 23 of room and the
                        // other side has more. With above set the bitmap is drawn at larger y from
                        // edgeY. The flag is written back to the icon, so it carries into the next
                        // draw.
                        float gap = (float) height - icon.edgeY;
                        if ((gap < offset) && (gap < icon.lineY)) {
                            icon.above = false;
                        }
                    } else if ((icon.lineY < offset) && (icon.lineY < ((float) height - icon.edgeY))) {
                        icon.above = true;
                    }
                    float x = icon.x - (float) w / 2.0f;
                    // The bitmap is centred on icon.x and then clamped into [0, width - w]. With
                    // width 100, w 20 and icon.x 5, x is -5 and is clamped to 0.
                    x = x < 0.0f ? 0.0f : (x + (float) w > (float) width ? (float) width - (float) w : x);
                    if (icon.above) {
                        // pull is the gap actually used. It is 23 when that fits, otherwise the
                        // space left before the bitmap would cross the edge, or 0 when even that
                        // space is negative.
                        if (23 + icon.edgeY + h > height) {
                            int dx = (int) ((float) height - (float) h - icon.edgeY);
                            if (dx >= 0) {
                                pull = dx;
                            }
                        } else {
                            pull = 23;
                        }
                        canvas.drawBitmap(icon.bitmap, x, icon.edgeY + pull, paint);
                    } else {
                        if (icon.lineY - 23 - (float) h < 0.0f) {
                            int dx = (int) (icon.lineY - (float) h);
                            if (dx >= 0) {
                                pull = dx;
                            }
                        } else {
                            pull = 23;
                        }
                        canvas.drawBitmap(icon.bitmap, x, icon.lineY - pull - (float) h, paint);
                    }
                    // The dashed leader runs from the anchor to the bitmap's horizontal centre at
                    // the end of the gap. It is skipped when pull is 0 because the bitmap then
                    // touches its anchor.
                    if (pull > 0) {
                        Path path = DrawCache.tempPath;
                        path.reset();
                        if (icon.above) {
                            path.moveTo(icon.x, icon.edgeY);
                            path.lineTo(x + (float) w / 2.0f, icon.edgeY + (float) pull);
                        } else {
                            path.moveTo(icon.x, icon.lineY);
                            path.lineTo(x + (float) w / 2.0f, icon.lineY - (float) pull);
                        }
                        paint.setColor(icon.color);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setPathEffect(DrawCache.dashEffect);
                        canvas.drawPath(path, paint);
                        paint.setPathEffect(null);
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
            }
        }
    }

    // 挨个画文字标签：虚线连到锚点，再画底色、边框和文字。
    public static void drawTextLabels(Context context
            , Canvas canvas
            , Paint paint
            , int width
            , int go
            , List<ChartRenderer2.Series> seriesList) {
        if ((seriesList) != null && !seriesList.isEmpty()) {
            int padding = ResourceCache.getPixelSize14(context);
            for (ChartRenderer2.Series series : seriesList) {
                if ((series != null) && !series.labels.isEmpty()) {
                    // height covers the whole stack: every label's boxHeight plus one padding
                    // between neighbours. Two 40-pixel boxes with padding 10 give 90.
                    int height = 0;
                    for (int i = 0; i < series.labels.size(); ++i) {
                        height = (int) ((float) height + series.labels.get(i).boxHeight);
                        if (i != series.labels.size() - 1) {
                            height += padding;
                        }
                    }
                    // offset starts at 34 and shrinks so the stack still fits. The room is go -
                    // base when stacking down from base, and limit when stacking up from limit.
                    int offset = 34;
                    float begin;
                    float end;
                    // 锚点到底部的空间大于 limit 时从锚点往下排，否则从 limit 往上排。
                    if ((float) go - series.base > series.limit) {
                        series.above = true;
                        if (height + 34 > (float) go - series.base) {
                            offset = (int) ((float) go - series.base - (float) height);
                        }
                        begin = series.base;
                        end = series.base + (float) offset;
                    } else {
                        series.above = false;
                        if (height + 34 > series.limit) {
                            offset = (int) (series.limit - (float) height);
                        }
                        // minus side
                        begin = series.limit;
                        end = series.limit - (float) offset;
                    }
                    for (int i = 0; i < series.labels.size(); ++i) {
                        ChartRenderer2.Label label = series.labels.get(i);
                        if (label != null) {
                            paint.setTextSize(label.textSize);
                            float baseline = CommonUtils.textBaselineOffset(paint);
                            float x = series.x;
                            label.textWidth = paint.measureText(label.text);
                            label.boxWidth = label.textWidth + label.padding * 2.0f;
                            float start = x - label.boxWidth / 2.0f;
                            start = start < 0.0f ? 0.0f : (start + label.boxWidth > (float) width ? (float) width - label.boxWidth : start);
                            Path path = DrawCache.tempPath;
                            path.reset();
                            path.moveTo(series.x, begin);
                            // Each label gets its own dashed leader from the anchor at begin to
                            // the centre of its box edge at the current end. end moves by one box
                            // height plus padding per label.
                            path.lineTo(start + label.boxWidth / 2.0f, end);
                            paint.setColor(label.textColor);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setPathEffect(DrawCache.dashEffect);
                            canvas.drawPath(path, paint);
                            paint.setPathEffect(null);
                            paint.setStyle(Paint.Style.FILL);
                            if (series.above) {
                                label.box.set(start, end, start + label.boxWidth, end + label.boxHeight);
                                end += label.boxHeight + (float) padding;
                            } else {
                                label.box.set(start, end - label.boxHeight, start + label.boxWidth, end);
                                end -= label.boxHeight + (float) padding;
                            }
                            // The box is filled, outlined with a 1-pixel stroke, and the text is
                            // centred in it using the baseline offset. The label keeps the updated
                            // box, textWidth and boxWidth afterwards.
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(label.fillColor);
                            canvas.drawRect(label.box, paint);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(1.0f);
                            paint.setColor(label.strokeColor);
                            canvas.drawRect(label.box, paint);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawText(label.text
                                    , label.box.centerX() - label.textWidth / 2.0f
                                    , label.box.centerY() - baseline, paint);
                        }
                    }
                }
            }
        }
    }

    // 默认时段的结束减开始。
    public static int spanLength() {
        return sessionBounds[1] - sessionBounds[0];
    }

    // 默认时段的开始。
    public static short startTime() {
        return sessionBounds[0];
    }

    // 按类型分成 1/2/3 三类。
    public static int classify(int type) {
        // Order matters: a type accepted by either group-two check yields 2 even if isGroupOne
        // would also accept it. Types that no check accepts yield 3.
        if (Capability.isGroupTwoPrimary(type)) {
            return 2;
        }
        if (Capability.isGroupTwoSecondary(type)) {
            return 2;
        }
        if (Capability.isGroupOne(type)) {
            return 1;
        }
        return 3;
    }

    public static long packKey(int high, short low) {
        // high moves into bits 16 and up of a long, and low is added as a signed short. packKey(3,
        // 5) is 196613 and packKey(3, (short) -1) is 196607.
        return (((long) high) << 16L) + low;
    }

    public static long packKeyInt(int high, short low) {
        // The shift and the add run in int arithmetic before the result widens to long. The result
        // matches packKey only while high << 16 plus low fits in an int.
        return (high << 16) + low;
    }

    // 按可用宽度给一排文字（可带图标）选字号和间距。
    public static ChartRenderer2.TextMetrics layoutItems(Context context
            , Paint paint
            , String[] keys
            , Bitmap[] bitmaps
            , int width) {
        return layoutItemsWithSize(context, paint, keys, bitmaps, width, 4);
    }

    // 按 size 选字号；间距不到 8 且 size 小于 5 时降一档重试。
    private static ChartRenderer2.TextMetrics layoutItemsWithSize(Context context
            , Paint paint
            , String[] keys
            , Bitmap[] bitmaps
            , int width
            , int size) {
        // Size values 1 to 5 map to getPixelSize23 down to getPixelSize19. Any other value falls
        // to getPixelSize24.
        int textSize;
        if (size == 5) {
            textSize = ResourceCache.getPixelSize19(context);
        } else if (size == 4) {
            textSize = ResourceCache.getPixelSize20(context);
        } else if (size == 3) {
            textSize = ResourceCache.getPixelSize21(context);
        } else if (size == 2) {
            textSize = ResourceCache.getPixelSize22(context);
        } else if (size == 1) {
            textSize = ResourceCache.getPixelSize23(context);
        } else {
            textSize = ResourceCache.getPixelSize24(context);
        }
        paint.setTextSize(textSize);
        int padding = ResourceCache.getPixelSize18(context) / 2;
        int i = 0;
        int used = 0;
        // used adds up the tight text bounds of every non-null key. Where bitmaps has an entry at
        // the same index, it also adds that bitmap's width plus one padding.
        for (int j = 0; j < keys.length; j++) {
            String str = keys[j];
            if (str != null) {
                i++;
                int length = str.length();
                Rect rect = DrawCache.tempRect;
                paint.getTextBounds(str, 0, length, rect);
                used += rect.width();
                if (bitmaps != null && j < bitmaps.length) {
                    Bitmap bitmap = bitmaps[j];
                    if (bitmap != null) {
                        used += bitmap.getWidth() + padding;
                    }
                }

            }
        }
        if (i == 0) {
            return new ChartRenderer2.TextMetrics(textSize, 0, 0);
        }
        // The leftover width is split among count + 1 gaps, one before each item and one after the
        // last. Width 300, used 220 and 3 items give 80 / 4 = 20, which is later capped at
        // getPixelSize18.
        int margin = (width - used) / (i + 1);
        // Retries with the next size value only up to 5. Beyond that, a small or negative margin
        // is returned as is.
        if (size < 5 && margin < 8) {
            return layoutItemsWithSize(context, paint, keys, bitmaps, width, size + 1);
        }
        return new ChartRenderer2.TextMetrics(textSize, Math.min(margin, ResourceCache.getPixelSize18(context)), padding);
    }

    // 8 位 yyyyMMdd 转成 MM-DD 显示用。
    public static String formatMonthDay(int out) {
        StringBuilder builder = new StringBuilder(8);
        builder.append(out);
        if (builder.length() < 8) {
            return "00-00";
        }
        // Values shorter than eight digits give "00-00". Otherwise the first four digits are
        // dropped and a dash goes after the next two, so 12345678 becomes "56-78".
        builder.delete(0, 4);
        builder.insert(2, "-");
        return builder.toString();
    }

    // 把一天中的分钟数格式化成 HH:mm。
    public static String formatMinutes(short minutes) {
        StringBuilder builder = new StringBuilder(5);
        // Hours wrap at 24 and both parts are zero-padded to two digits: 75 gives "01:15" and 1500
        // gives "01:00".
        int x = (minutes / 60) % 24;
        int y = minutes % 60;
        if (x < 10) {
            builder.append("0");
        }
        builder.append(x);
        builder.append(":");
        if (y < 10) {
            builder.append("0");
        }
        builder.append(y);
        return builder.toString();
    }

    // 算到某个时刻（HHmmss 整数）为止各时段累计的分钟数。
    public static int minutesElapsedUntil(short[][] sessions, int time) {
        if (sessions == null) {
            return 0;
        }
        int minutes = ((time / 10000) * 60);
        minutes += ((time % 10000) / 100);
        short total = 0;
        // time is read as HHmmss with seconds dropped. Sessions must be in ascending order: each
        // session ending before that minute adds its full length, the session containing it adds
        // the part already passed, and the loop stops there. With sessions {570, 690} and {780,
        // 900} and time 140000 (840 minutes), the result is 120 + 60 = 180.
        for (short[] session : sessions) {
            if (minutes > session[1]) {
                total += (session[1] - session[0]);
            } else {
                if (minutes > session[0]) {
                    total += (minutes - session[0]);
                }
                break;
            }
        }
        return total;
    }

    // 各时段分钟数之和：类型 1 只在 includeEnding 时计入并多算一分钟，类型 -9999 多算一分钟。
    public static int totalMinutes(short[][] sessions, boolean includeEnding) {
        if (sessions == null) {
            return 0;
        }
        short total = 0;
        for (short[] session : sessions) {
            int length = session[1] - session[0];
            short type = session[2];
            // Example: rows {0, 10, 1} and {20, 30, -9999} total 11 without includeEnding and 22
            // with it.
            if (type == 1) {
                if (!includeEnding) {
                    continue;
                }
                length++;
            } else if (type == -9999) {
                length++;
            }
            total += length;
        }
        return total;
    }

    // 6 位数 time 转成 HH:MM:SS。
    public static String formatHhMmSs(int time) {
        StringBuilder builder = new StringBuilder(8);
        builder.append(time);
        // Values shorter than six digits are left-padded with zeros before the colons go in at
        // indexes 2 and 5, so 93005 gives "09:30:05".
        int delta = 6 - builder.length();
        for (int i = 0; i < delta; i++) {
            builder.insert(0, "0");
        }
        builder.insert(2, ":");
        builder.insert(5, ":");
        return builder.toString();
    }

}
