/*
 * Draws one chart panel onto a canvas whose plot area starts at y 0 and whose header band sits
 * above it at negative y. draw runs the subclass's base drawing first, then at most one of three
 * prompt strips on the right edge, chosen by single bits in features. drawRow lays out the header
 * from left to right: a badge with the indicator's name, an optional icon at the right end, then
 * tags and text items that share one pen position and wrap when space runs out. Subclasses supply
 * the item count, item spacing, index lookup and labels; the crosshair and the two tooltips move
 * touch coordinates into the plot's local space through plotBounds. The public bounds rects are
 * rewritten each time their part is drawn, so touch tests read the layout last drawn. ChartColors
 * reads colours and dimensions from resources on every call but decodes each bitmap once and keeps
 * it by resource id.
 */
package app.chart4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import app.chart.CommonUtils;
import app.chart.SessionUtils;
import app.chart.TextMasker;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.StringIds;
import config.Settings;
import indicator.Capability;
import indicator.IndexHolder;
import indicator.IndicatorConfig;
import model2.Blank;
import model2.Curve;
import model2.GameState;
import model2.Group2;
import model2.MarketSnapshot;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.compat.ResourceUtils;

public abstract class ChartRenderer2<T> {
    /**
     * Placeholder that fillItems puts in front of short lists. It is one shared instance, so every
     * padding slot in every list is the same object, and a change to one slot shows in all of
     * them.
     */
    private static Group2 emptyItem = new Group2();

    static {
        // Each slot gets a Blank so a padded entry is never null in first, second or third.
        emptyItem.first = new Blank();
        emptyItem.second = new Blank();
        emptyItem.third = new Blank();
    }

    protected List<Curve> annotations;
    /**
     * The constructor rejects null, so this is never null. toIndex asks it whether indexing may
     * run, getPositionAt reads the touch x from it, and setSelected asks it to refresh.
     */
    public final ChartCallback callback;
    /** The subclasses read the callback under this name. */
    protected final ChartCallback settings;
    protected final ChartColors chartColors = new ChartColors();
    public final Context context;
    /**
     * This class never sets it and only reads it. The badge, the right icon and the text rows are
     * laid out inside it, and every tag's top and bottom are copied from it.
     */
    public final Rect headerBounds = new Rect();
    /**
     * Plot area in the parent's coordinates. Prompts and tooltips subtract its top to reach the
     * local y in which the plot starts at 0, and the crosshair also subtracts its left.
     */
    public final Rect plotBounds = new Rect();
    public final Rect unusedBounds = new Rect();
    /**
     * Badge area written by drawValueBadge in header coordinates. isInTagArea tests touches
     * against it with some slack.
     */
    public final Rect tagBounds = new Rect();
    /**
     * drawRightIcon writes it as the icon column at the right end of the header. drawRow stops
     * text at its left edge, and isInTitleArea tests touches against it.
     */
    private final Rect leftIconBounds = new Rect();

    /**
     * Area used by the header text. drawRow resets it to the header band, and drawWrappedText
     * moves its bottom down to the lowest line it draws.
     */
    private final Rect bottomBounds = new Rect();

    /**
     * Strip that drawEmptyHint sets along the plot's right edge. drawCrossLine shortens the
     * horizontal line by its width in volume mode and leaves out the vertical line inside it.
     */
    public final Rect leftPromptBounds = new Rect();
    /**
     * Set by drawMarkerAt to the strip at the right edge of the given width.
     */
    public final Rect topBounds = new Rect();

    /**
     * Strip that drawActionPrompt sets at the plot's right edge. In index mode the crosshair's
     * horizontal line stops short of it.
     */
    public final Rect rightPromptBounds = new Rect();

    /**
     * Rounded box drawn behind the action text in the supported branch of drawActionPrompt.
     */
    public final RectF promptRect = new RectF();

    /**
     * Set by fillItems to the same list it padded or trimmed in place.
     */
    protected List<Group2> items;
    public final ArrayList<Float> coordinates = new ArrayList<Float>();
    /**
     * getPositionAt reads it by touch index and clamps the index to the last entry.
     */
    public final ArrayList<Float> positions = new ArrayList<>();
    public final ArrayList<T> displayData = new ArrayList<>();
    /**
     * trimRecords sets its tail to null without changing the size, and drawXTooltip looks up its
     * item in this list.
     */
    public final ArrayList<T> data = new ArrayList<>();

    public final ResourceCache uiHelper = new ResourceCache();

    /**
     * Only setSelected reads it, and asks for a refresh only while it is true.
     */
    private boolean suspended = false;
    private boolean visible = true;
    private boolean selected = false;
    private int position;
    public double maxValue;
    public double minValue;
    public StockData indicator;
    /**
     * Bit set; isPriceMode, isVolumeMode and isIndexMode each test one bit. More than one bit may
     * be set at once, and each caller checks them in its own order.
     */
    protected long features;
    /**
     * Subtracted from the header text's right limit only when it is above 0.
     */
    private int rightPadding;
    /**
     * Badge text kept across draws. Once it is non-empty the indicator lookup is skipped, but it
     * is masked and ellipsized again on each draw.
     */
    private String valueText;

    /**
     * callback and settings receive the same object. index is only stored and later returned by
     * getPosition, and flags becomes the starting features.
     */
    public ChartRenderer2(Context context, ChartCallback callback, int index, long flags) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null !");
        }
        this.context = context;
        this.callback = callback;
        this.settings = callback;
        this.position = index;
        this.features = flags;
    }

    /**
     * The strip is getPixelSize1 wide at the right edge. It reaches one pixel past width and two
     * pixels beyond each vertical end so that no seam shows. The translation lets the content draw
     * from 0,0, and save and restore keep that translation away from later drawing.
     */
    private void drawMarkerAt(Canvas canvas, Paint paint, int width, int height) {
        topBounds.set(width - ResourceCache.getPixelSize1(context), -2, width + 1,  height + 2);
        canvas.save();
        canvas.translate(topBounds.left, topBounds.top);
        drawMarkerContent(canvas, paint, topBounds.width(), topBounds.height());
        canvas.restore();
    }

    /**
     * Stretches the background bitmap over the whole strip. The subtitle is centred horizontally
     * with its baseline at half height, the title is placed above it, and the icon below. For
     * height 300 the subtitle baseline is at 150 and the icon top at (int)(150 × 1.2222) = 183.
     */
    private void drawMarkerContent(Canvas canvas, Paint paint, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ResourceCache.getPixelSize38(context));
        Bitmap bgBitmap = uiHelper.getDecodedBitmap7(context);
        canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()),
                new Rect(0, 0, width, height), null);
        String title = context.getString(StringIds.markerTitle);
        String subtitle = context.getString(StringIds.markerSubtitle);
        paint.setColor(uiHelper.getAttrValue22(context));
        int textLen = subtitle.length();
        // Shared scratch rect. Each getTextBounds overwrites it, so its values only hold until the
        // next measurement.
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(subtitle, 0, textLen, textBounds);
        int titleX = (width - textBounds.width()) / 2;
        int titleY = height / 2;
        canvas.drawText(subtitle, titleX, titleY, paint);
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The title's baseline rises above the subtitle's by four thirds of the title's own
        // height, using integer maths; a 30 px high title sits 40 px higher.
        canvas.drawText(title, (width - textBounds.width()) / 2, titleY - textBounds.height() * 4 / 3, paint);
        Bitmap iconBitmap = uiHelper.getDecodedBitmap8(context);
        float spacing = (float)height / 2 * 1.2222F;
        canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
                new Rect((width - iconBitmap.getWidth()) / 2, (int)spacing, (width + iconBitmap.getWidth()) / 2, iconBitmap.getHeight() + (int)spacing), null);
    }

    /**
     * Draws tags from position[0], each preceded by padding and centred vertically on position[1],
     * and moves x past its text and any icon. Each tag's bounds are set to the header's full
     * height so that Tag.contains can hit-test it. Null entries are skipped and keep their old
     * bounds. The final x goes back into position so the text that follows starts after the last
     * tag.
     */
    private void drawTags(Canvas canvas, Paint paint, Tag[] tags, int[] position) {
        if (tags == null || tags.length == 0) {
            return;
        }
        paint.setTextSize(ResourceCache.getPixelSize35(context));
        paint.setColor(uiHelper.getAttrValue13(context));

        int padding = ResourceCache.getPixelSize36(context);
        int iconGap = ResourceCache.getPixelSize37(context);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Half the sum of top and bottom is the offset from the baseline to the text's middle.
        // Subtracting it from y centres the glyphs on y: top -20 and bottom 5 give -7.5, so the
        // baseline is drawn at y + 7.5.
        float baseline = (fontMetrics.bottom + fontMetrics.top) / 2.0F;
        int x = position[0];
        int y = position[1];
        for (Tag tag : tags) {
            if (tag == null) {
                continue;
            }
            int tagStart = x + padding;
            canvas.drawText(tag.text, tagStart, (float)y - baseline, paint);
            // The int cast drops the fraction of the measured width, so long runs can drift left
            // by up to a pixel per tag.
            x = (int)((float)tagStart + paint.measureText(tag.text));

            if (tag.icon != null) {
                // Each icon sits iconGap after the text and is centred on the same line y as the
                // text.
                canvas.drawBitmap(tag.icon, x + iconGap, (float)y - tag.icon.getHeight() / 2.0F, paint);
                x = x + iconGap + tag.icon.getWidth();
            }
            tag.bounds.set(tagStart, headerBounds.top, x, headerBounds.bottom);
        }
        position[0] = x;
    }

    /**
     * Returns the badge width, which drawRow uses as the starting x for tags and text. With zero
     * or fewer items it draws nothing and returns 0, so the text starts at the header's left.
     */
    private int drawValueBadge(Canvas canvas, Paint paint) {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return 0;
        }
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(ResourceCache.getPixelSize30(context));
        // The name is looked up by item count only while the cached text is empty. shortName wins
        // over name, and if both are empty the text becomes "--".
        if (TextUtils.isEmpty(valueText)) {
            IndicatorConfig.Indicator indicator = IndexHolder.get(itemCount);
            if (indicator != null) {
                if (!TextUtils.isEmpty(indicator.shortName)) {
                    valueText = indicator.shortName;
                } else if (!TextUtils.isEmpty(indicator.name)) {
                    valueText = indicator.name;
                }
            }
        }
        // Masking and ellipsizing run on every draw, including on the cached value, with the
        // current mask mode and the getPixelSize31 width limit.
        valueText = TextMasker.maskSubstring(valueText, Settings.getMaskMode());
        valueText = CommonUtils.ellipsize(valueText, ResourceCache.getPixelSize31(context), paint);
        if (TextUtils.isEmpty(valueText)) {
            valueText = "--";
        }
        int textLen = valueText.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(valueText, 0, textLen, textBounds);

        // The badge is getPixelSize34 high and centred in the header. With a 40 px header and a 28
        // px badge the margin is 6 above and below.
        int verticalMargin = (headerBounds.height() - ResourceCache.getPixelSize34(context)) / 2;
        int arrowPadding = ResourceCache.getPixelSize32(context);
        int minWidth = ResourceCache.getPixelSize33(context);

        Bitmap arrowBitmap;
        if (selected) {
            arrowBitmap = uiHelper.getDecodedBitmap10(context);
        } else {
            arrowBitmap = uiHelper.getDecodedBitmap9(context);
        }

        // Inner width is the text, half the arrow padding and the arrow. A full padding is added
        // on each side, and the total is raised to minWidth. With text 60, padding 10 and arrow
        // 12, inner is 77 and content is 97; with a minWidth of 100 the badge is 100 wide and the
        // content is inset (100 − 77) / 2 = 11.
        int innerWidth = textBounds.width() + arrowPadding / 2 + arrowBitmap.getWidth();
        int contentWidth = innerWidth + arrowPadding * 2;
        if (contentWidth < minWidth) {
            contentWidth = minWidth;
        }

        // 设置指标名称背景区
        tagBounds.set(headerBounds.left, headerBounds.top + verticalMargin,
                headerBounds.left + contentWidth, headerBounds.bottom - verticalMargin);
        paint.setColor(uiHelper.getAttrValue12(context));
        // tagBounds is in parent coordinates, so the plot's top is subtracted to draw it in the
        // canvas's local space.
        canvas.drawRect(tagBounds.left, tagBounds.top - plotBounds.top, tagBounds.right, tagBounds.bottom - plotBounds.top, paint);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textHorizontalMargin = (tagBounds.width() - innerWidth) / 2;
        int textVerticalMargin = (headerBounds.height() - (fontMetrics.bottom - fontMetrics.top)) / 2;
        // 画背景区的文字
        paint.setColor(uiHelper.getAttrValue11(context));
        // Places the baseline so that the font's full height is centred in the header band that
        // ends at y 0.
        canvas.drawText(valueText, tagBounds.left + textHorizontalMargin, - textVerticalMargin - fontMetrics.bottom, paint);
        // 画指针图标
        canvas.drawBitmap(arrowBitmap
                , textHorizontalMargin + textBounds.width() + arrowPadding / 2
                , - (float)headerBounds.height() / 2 - (float)arrowBitmap.getHeight() / 2
                , paint);
        return tagBounds.width();
    }

    /**
     * Places the icon getPixelSize18 in from the header's right edge, centred vertically in the
     * band above y 0. The column it fills is stored in leftIconBounds over the header's full
     * height for drawRow and isInTitleArea.
     */
    private void drawRightIcon(Canvas canvas, Paint paint) {
        Bitmap titleIcon = uiHelper.getDecodedBitmap1(context);

        int padding = ResourceCache.getPixelSize18(context);
        leftIconBounds.set(headerBounds.right - padding - titleIcon.getWidth(),
                headerBounds.top, headerBounds.right - padding, headerBounds.bottom);
        int margin = (headerBounds.height() - titleIcon.getHeight()) / 2;
        canvas.drawBitmap(titleIcon, leftIconBounds.left, - (margin + titleIcon.getHeight()), paint);
    }

    /**
     * SessionUtils.layoutItems picks a text size, padding and icon spacing for the width left
     * between the pen and endX. Items are then drawn from the pen, each after a padding,
     * optionally coloured, and followed by its icon. The pen position is written back when the
     * loop ends. Null texts are skipped; their colour and icon are skipped with them.
     */
    private void drawWrappedText(Canvas canvas, Paint paint, String[] texts, int[] colors, Bitmap[] icons, int startX, int endX, int[] position) {
        int availableWidth = endX - position[0];
        TextMetrics metrics = SessionUtils.layoutItems(context, paint, texts, icons, availableWidth);
        // 间距已压到最小时，超出宽度的项换到下一行
        boolean shouldWrap = false;
        // This is the only case in which wrapping is checked. With wider padding, every item stays
        // on one line even if it runs past endX.
        if (metrics.padding <= 4) {
            metrics.padding = 4;
            shouldWrap = true;
        }

        int x = position[0];
        int y = position[1];
        paint.setTextSize(metrics.textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (fontMetrics.descent + fontMetrics.ascent) / 2.0F;

        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            x = x + metrics.padding;
            int textLen = texts[i].length();
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(texts[i], 0, textLen, textBounds);

            // The overflow test counts the icon and its spacing as well, so an item moves down
            // whole with its icon rather than splitting from it.
            if (shouldWrap) {
                int totalWidth = x + textBounds.width();
                if (icons != null && i < icons.length && icons[i] != null) {
                    totalWidth += icons[i].getWidth() + metrics.spacing;
                }
                if (totalWidth > endX) {
                    x = startX + metrics.padding;
                    // Each wrapped line is one and a half text sizes lower, in integer maths; size
                    // 20 moves down 30. The new line starts from startX, which is where the tags
                    // began, not after them.
                    y += metrics.textSize * 3 / 2;
                }
            }

            // When colors is given it must be at least as long as texts, or this index throws. A 0
            // entry falls back to the default text colour.
            if (colors != null && colors[i] != 0) {
                paint.setColor(colors[i]);
            } else {
                paint.setColor(uiHelper.getAttrValue35(context));
            }
            canvas.drawText(texts[i], x, (float)y - baseline, paint);
            x = x + textBounds.width();

            // Half the text height below the line's middle approximates the text's lower edge.
            // bottomBounds keeps the largest such value so it covers every wrapped line.
            int iconHeight = textBounds.height() / 2 + y;
            if (bottomBounds.bottom < iconHeight) {
                bottomBounds.bottom = iconHeight;
            }

            if (icons != null && i < icons.length && icons[i] != null) {
                int iconX = x + metrics.spacing;
                int iconY = y - icons[i].getHeight() / 2;
                // setColor also sets alpha, so alpha is reset to opaque so that the text colour's
                // transparency does not fade the icon.
                paint.setAlpha(0xFF);
                canvas.drawBitmap(icons[i], iconX, iconY, paint);
                x = x + metrics.spacing + icons[i].getWidth();
            }
        }
        position[0] = x;
        position[1] = y;
    }

    /**
     * The base is drawn first so the prompt strip covers it. If more than one mode bit is set,
     * only the first in the order price, volume, index draws its strip.
     */
    public void draw(Canvas canvas, Paint paint, int width, int height) {
        onDrawBase(canvas, paint, width, height);

        if (isPriceMode()) {
            drawMarkerAt(canvas, paint, width, height);
        } else if (isVolumeMode()) {
            drawEmptyHint(canvas, paint);
        } else if (isIndexMode()) {
            drawActionPrompt(canvas, paint);
        }
    }

    public void setMarkerList(int mode, List<Curve> series) {

    }

    /**
     * Despite its name, x is only passed to getSpacing; the position comes from the callback's
     * touch x relative to the plot's left. Touch x 250, left 10 and spacing 8 give floor(240 / 8)
     * = 30, which clamps to 19 when there are 20 positions. Returns -1 when the list is empty, the
     * callback is not ready or the spacing is 0.
     */
    public float getPositionAt(int x) {
        if (positions.isEmpty()) {
            return -1.0F;
        }

        int index = toIndex(callback.getTouchX() - plotBounds.left, getSpacing(x));
        if (index < 0) {
            return -1.0F;
        }
        if (index > positions.size() - 1) {
            index = positions.size() - 1;
        }
        return positions.get(index);
    }

    public void setRightPadding(int padding) {
        this.rightPadding = padding;
    }

    /**
     * Default gives null, for which drawXTooltip draws nothing; subclasses return the text to
     * show.
     */
    public String formatItem(T item) {
        return null;
    }

    /**
     * Returns null whenever indexOfItem reports a negative index; otherwise the index must be
     * within the list.
     */
    public T findItemAt(List<T> data, int x) {
        int result = indexOfItem(data, x);
        return result < 0 ? null : data.get(result);
    }

    public StockData getIndicator() {
        return indicator;
    }

    /**
     * Thin entry that defers to createDetail, whose default returns null.
     */
    public QuoteItem getDetailForIndex(int x) {
        return createDetail(x);
    }
    public QuoteItem createDetail(int x) {
        return null;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Floors x over the spacing y. x 17.5 with spacing 5 gives 3. Any negative x returns 0 before
     * the zero-spacing test, so a negative x with spacing 0 still gives 0, not -1.
     */
    public int toIndex(float x, float y) {
        if (!callback.isReady()) {
            return -1;
        }
        if (x < 0.0F) {
            return 0;
        }
        if (y == 0.0F) {
            return -1;
        }
        return (int)Math.floor(x / y);
    }

    /**
     * Pixels per value unit over the current range. Height 200 over max 12 and min 10 gives 100. A
     * zero range returns 0 instead of dividing.
     */
    public double getScale(int y) {
        double range = maxValue - minValue;
        return range != 0 ? y / range : 0.0;
    }

    /**
     * Each mode is one bit; add, clear and set change them at any time, and draw, trimRecords and
     * drawCrossLine read them when called.
     */
    public boolean isPriceMode() {
        return (features & 0x04000000L) == 0x04000000L;
    }

    public boolean isVolumeMode() {
        return (features & 0x80L) == 0x80L;
    }

    public boolean isIndexMode() {
        return (features & 0x8000000000L) == 0x8000000000L;
    }

    public boolean hasLeftIcon() {
        return true;
    }

    public boolean isSticky() {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean handleTouch(float x, float y) {
        return false;
    }

    /**
     * Coordinates must be in the same space as headerBounds. The box is widened by 10 px on each
     * side and 15 px above and below to make small targets easier to hit.
     */
    public boolean isInTagArea(float x, float y) {
        return x >= tagBounds.left - 10 && x <= tagBounds.right + 10
                && y >= tagBounds.top - 15 && y <= tagBounds.bottom + 15;
    }

    /**
     * Same slack as isInTagArea, applied to the icon column last drawn by drawRightIcon.
     */
    public boolean isInTitleArea(float x, float y) {
        return x >= leftIconBounds.left - 10 && x <= leftIconBounds.right + 10
                && y >= leftIconBounds.top - 15 && y <= leftIconBounds.bottom + 15;
    }

    /**
     * Only in one of the three modes. The last count entries are set to null and the size is
     * unchanged. With size 10 and count 3, entries 7 to 9 become null; a count at or above the
     * size nulls every entry, and a count of 0 or less changes nothing.
     */
    public void trimRecords(int count) {
        if (isPriceMode() || isVolumeMode() || isIndexMode()) {
            int start = Math.max(0, data.size() - count);
            for (int i = start; i < data.size(); i++) {
                data.set(i, null);
            }
        }
    }

    public void reset() {

    }

    /**
     * Only sets the flag that setSelected reads; drawing is not blocked.
     */
    public void suspendRefresh() {
        suspended = true;
    }

    public void resumeRefresh() {
        suspended = false;
    }

    public void drawOverlay(Canvas canvas, Paint paint, int width, int height) {
    }

    public void fillParams(HashMap<String, Object> out) {

    }

    public void fillExtras(HashMap<String, Object> out) {
    }

    /**
     * Clears every bit set in flag and leaves the rest: 0b110 with flag 0b010 becomes 0b100.
     */
    public void clearFeature(long flag) {
        this.features = features & ~flag;
    }

    public void setConfig(MarketSnapshot config) {
    }

    /**
     * Sets every bit of flag, keeping bits that were already set.
     */
    public void addFeature(long flag) {
        this.features = features | flag;
    }

    public void setLabels(List<Curve.Point> labels) {
    }

    public void setDecorator(int index, Plate decorator) {
    }

    public void setStyles(int section, SparseArray<RawBlob> styles) {
    }

    /**
     * Defaults to the overlay hook, which draws nothing unless a subclass overrides it.
     */
    public void drawForeground(Canvas canvas, Paint paint, int width, int height) {
        drawOverlay(canvas, paint, width, height);
    }

    public void setValueAt(int index, Object value) {
    }

    /**
     * The horizontal line is drawn only when y is inside the plot, and at local y. It stops before
     * the prompt strip's width in volume and index modes. The vertical line is left out only when
     * x is strictly inside leftPromptBounds. Otherwise it is drawn one pixel right of local x,
     * over the plot's full height.
     */
    public void drawCrossLine(Canvas canvas, Paint paint, float x, float y) {
        paint.setStyle(Paint.Style.FILL);

        if (y >= plotBounds.top && y <= plotBounds.bottom) {
            float localY = y - plotBounds.top;
            if (isVolumeMode()) {
                canvas.drawLine(0.0F, localY, plotBounds.width() - leftPromptBounds.width(), localY, paint);
            } else if (isIndexMode()) {
                canvas.drawLine(0.0F, localY, plotBounds.width() - rightPromptBounds.width(), localY, paint);
            } else {
                canvas.drawLine(0.0F, localY, plotBounds.width(), localY, paint);
            }
        }

         if (x > leftPromptBounds.left && x < leftPromptBounds.right) {
             return;
         }
        float localX = x - plotBounds.left + 1.0F;
        canvas.drawLine(localX, 0.0F, localX, plotBounds.height(), paint);
    }

    public void setSeries(List<Group2> vertexList) {
    }

    /**
     * Draws a label box under the plot at the touch x: a fill, then a border stroke, then the text
     * padded 6 px on each side. Nothing is drawn when x is outside the plot or formatItem returns
     * null. The item is looked up with plotBounds.width() as the index argument.
     */
    public void drawXTooltip(Canvas canvas, Paint paint, float x) {
        if (x < plotBounds.left || x > plotBounds.right) {
            return;
        }

        float localX = x - plotBounds.left;
        String item = formatItem(findItemAt(data, plotBounds.width()));
        if (item == null) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        int textLen = item.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(item, 0, textLen, textBounds);
        paint.setColor(uiHelper.getAttrValue40(context));

        float left = localX - (float)textBounds.width() / 2.0F - 6.0F;
        float right = localX + (float)textBounds.width() / 2.0F + 6.0F;

        // Keeps the box inside the plot's width. Local x 10 and text width 40 give left -16, so
        // the box is pinned to 0 to 52 with the same width.
        if (left < 0.0F) {
             left = 0.0F;
             right = left + (float)textBounds.width() + 12.0F;
        } else if (right > plotBounds.width()) {
             right = plotBounds.width();
             left = right - (float)textBounds.width() - 12.0F;
        }

        // The box's top is the plot's height, so it hangs just below the plot in local space.
        float top = plotBounds.height();
        float bottom = top + (float)textBounds.height() + 12;
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setColor(uiHelper.getAttrValue39(context));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(uiHelper.getAttrValue41(context));
        canvas.drawText(item, left + 6.0F, top + (float)textBounds.height() + 6.0F, paint);
    }

    /**
     * Edits source in place and stores it in items. A shorter list gets shared placeholders at its
     * front; a longer one drops its oldest entries from the front. Size 5 with target 8 gains 3
     * placeholders; size 8 with target 5 keeps entries 3 to 7. A target of 0 or less empties it. A
     * null or empty source returns early and leaves items unchanged.
     */
    protected final void fillItems(List<Group2> source, int targetSize) {
        if (source == null || source.isEmpty()){
            return;
        }
        if (targetSize > 0) {
            int diff = targetSize - source.size();
            if (diff > 0) {
                List<Group2> extras = new ArrayList<>(diff);
                for (int i = 0; i < diff; i++) {
                    extras.add(emptyItem);
                }
                source.addAll(0, extras);
            } else if (diff < 0) {
                List<Group2> truncated = new ArrayList<>(targetSize);
                for (int i = -diff; i < source.size(); i++) {
                    truncated.add(source.get(i));
                }
                source.clear();
                source.addAll(truncated);
            }
        } else {
            source.clear();
        }
        items = source;
    }

    /**
     * Draws the axis label for local y in a box at x 0, centred on y and padded 6 px, with its
     * baseline 6 px above the box bottom. Nothing is drawn outside the plot or for a null label.
     */
    public void drawYTooltip(Canvas canvas, Paint paint, float y) {
        if (y < plotBounds.top || y > plotBounds.bottom) {
            return;
        }
        float localY = y - plotBounds.top;
        String label = formatAxisLabel(localY, plotBounds.height());
        if (label == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        int textLen = label.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(label, 0, textLen, textBounds);
        paint.setColor(uiHelper.getAttrValue40(context));
        float top = localY - (float)textBounds.height() / 2.0F - 6.0F;
        float bottom = localY + (float)textBounds.height() / 2.0F + 6.0F;
        // Keeps the box inside the plot's height. Local y 3 with text 14 high gives top -10, so
        // the box is pinned to 0 to 26.
        if (top < 0.0F) {
            top = 0.0F;
            bottom = top + (float)textBounds.height() + 12.0F;
        } else if (bottom > plotBounds.height()) {
            bottom = plotBounds.height();
            top = bottom - (float)textBounds.height() - 12.0F;
        }
        float right = textBounds.width() + 12;
        canvas.drawRect(0.0F, top, right, bottom, paint);
        paint.setColor(uiHelper.getAttrValue35(context));
        canvas.drawText(label, 6.0F, bottom - 6.0F, paint);
    }

    /**
     * Stores the new value; the base version always returns false.
     */
    public boolean setIndicator(StockData indicator) {
        this.indicator = indicator;
        return false;
    }

    public void onLayoutChange(int width, int height, float scale) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Draws the volume-mode strip at the plot's right edge, getPixelSize1 wide and 2 px beyond the
     * plot's top and bottom. The rect and bitmap are shifted into local y. The message is centred
     * horizontally within the strip, and its baseline is set so the text box is centred on the
     * strip's height.
     */
    protected void drawEmptyHint(Canvas canvas, Paint paint) {
        Bitmap hintBitmap = uiHelper.getDecodedBitmap2(context);
        leftPromptBounds.set(plotBounds.right - ResourceCache.getPixelSize1(context), plotBounds.top - 2,
                plotBounds.right, plotBounds.bottom + 2);
        paint.setColor(uiHelper.getAttrValue14(context));
        canvas.drawRect(leftPromptBounds.left, leftPromptBounds.top - plotBounds.top,
                leftPromptBounds.right, leftPromptBounds.bottom - plotBounds.top, paint);
        canvas.drawBitmap(hintBitmap, leftPromptBounds.left,
                leftPromptBounds.top - plotBounds.top, paint);

        String message = context.getResources().getString(StringIds.emptyHint);
        paint.setTextSize(ResourceCache.getPixelSize2(context));
        int textLen = message.length();
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(message, 0, textLen, textBounds);

        int textX = (leftPromptBounds.width() - textBounds.width()) / 2;
        int textY = (leftPromptBounds.height() + textBounds.height()) / 2;
        paint.setColor(uiHelper.getAttrValue15(context));
        canvas.drawText(message, leftPromptBounds.left + textX, textY, paint);
    }

    public void setDataAt(int index, Object value) {
    }

    /**
     * Draws the index-mode strip getPixelSize3 wide. When Capability supports the current item
     * count, an icon, a title and a boxed action text are stacked down the middle. Otherwise only
     * the title is drawn, centred, with a second icon right after it. Both branches share one
     * background fill.
     */
    protected void drawActionPrompt(Canvas canvas, Paint paint) {
        rightPromptBounds.set(plotBounds.right - ResourceCache.getPixelSize3(context), plotBounds.top - 2, plotBounds.right, plotBounds.bottom + 2);
        paint.setColor(uiHelper.getAttrValue14(context));
        canvas.drawRect(rightPromptBounds.left, rightPromptBounds.top - plotBounds.top, rightPromptBounds.right, rightPromptBounds.bottom - plotBounds.top, paint);

        if (Capability.isSupported(context, getItemCount())) {
            Bitmap icon = uiHelper.getDecodedBitmap3(context);
            // The icon is centred in the strip's height, then shifted by the strip's offset from
            // the plot top, which is -2 here.
            int iconY = (rightPromptBounds.height()) / 2 - icon.getHeight() / 2;
            iconY = iconY + rightPromptBounds.top - plotBounds.top;
            canvas.drawBitmap(icon, rightPromptBounds.left + (rightPromptBounds.width() - icon.getWidth()) / 2, iconY, paint);

            String message = context.getResources().getString(StringIds.promptTitle);
            paint.setTextSize(ResourceCache.getPixelSize4(context));
            int textLen = message.length();
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(message, 0, textLen, textBounds);
            // The title baseline sits below the icon by the title's height plus a getPixelSize16
            // gap.
            iconY += (icon.getHeight() + textBounds.height() + ResourceCache.getPixelSize16(context));
            int textX = (rightPromptBounds.width() - textBounds.width()) / 2;
            paint.setColor(uiHelper.getAttrValue15(context));
            canvas.drawText(message, rightPromptBounds.left + textX, iconY, paint);

            message = context.getResources().getString(StringIds.promptAction);
            paint.setTextSize(ResourceCache.getPixelSize5(context));
            paint.getTextBounds(message, 0, message.length(), textBounds);
            // The action baseline sits one text height and one gap below the title. The box around
            // it is padded by getPixelSize15 across and getPixelSize16 down, and its top is set
            // one gap above that baseline.
            iconY += (textBounds.height() + ResourceCache.getPixelSize16(context));
            textX = rightPromptBounds.left + (rightPromptBounds.width() - textBounds.width()) / 2;
            int rectLeft = textX - ResourceCache.getPixelSize15(context);
            int rectTop = iconY - ResourceCache.getPixelSize16(context);
            promptRect.set(rectLeft
                    , rectTop
                    , textBounds.width() + rectLeft + 2 * ResourceCache.getPixelSize15(context)
                    , textBounds.height() + rectTop + 2 * ResourceCache.getPixelSize16(context));
            paint.setColor(ResourceCache.getStaticAttrValue17(context));
            canvas.drawRoundRect(promptRect, 5, 5, paint);

            paint.setColor(uiHelper.getAttrValue16(context));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The text is redrawn centred on the box's middle using the font metrics, so its final
            // baseline depends on the box and not on iconY.
            canvas.drawText(message, textX, promptRect.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2, paint);
        } else {
            Bitmap icon = uiHelper.getDecodedBitmap4(context);
            String message = context.getResources().getString(StringIds.promptTitle);
            paint.setTextSize(ResourceCache.getPixelSize4(context));
            int textLen = message.length();
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(message, 0, textLen, textBounds);
            int textX = (rightPromptBounds.width() - textBounds.width()) / 2 + rightPromptBounds.left;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the font box on the strip's height without adding the strip's top offset;
            // the icon is centred the same way just after the text.
            float textY = rightPromptBounds.height() / 2 - (fontMetrics.bottom + fontMetrics.top) / 2;
            paint.setColor(uiHelper.getAttrValue15(context));
            canvas.drawText(message, textX, textY, paint);
            canvas.drawBitmap(icon, textX + textBounds.width(), (rightPromptBounds.height() - icon.getHeight()) / 2, paint);
        }
    }

    public void setFeatures(long flags) {
        this.features = flags;
    }

    /**
     * Returns false for a null payload; otherwise only the counts are compared, and the payload's
     * contents are not read.
     */
    public boolean hasSameCount(int size, List<GameState> payload) {
        return payload != null && getItemCount() == size;
    }

    /**
     * Drives the badge lookup, the capability check and hasSameCount. Zero or less hides the
     * badge.
     */
    public abstract int getItemCount();

    /**
     * Pixels per item, used as the divisor in toIndex; a result of 0 makes getPositionAt return
     * -1.
     */
    public abstract float getSpacing(int y);

    public void drawContent(Canvas canvas, Paint paint, int width, int height) {
        onDrawContent(canvas, paint, width, height);
    }

    public abstract void onDrawContent(Canvas canvas, Paint paint, int width, int height);

    public abstract void onDrawBase(Canvas canvas, Paint paint, int width, int height);

    /**
     * The flag picks the badge's arrow bitmap on the next drawRow. A refresh is asked for here
     * only while refresh is suspended.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (suspended) {
            callback.refresh();
        }
    }

    public void setSegments(List<Metrics> segments) {
    }

    /**
     * Text-only row: no tags and no icons, with the header still drawn around it.
     */
    public void drawTextRow(Canvas canvas, Paint paint, String[] texts, int[] colors) {
        drawRow(canvas, paint, null, texts, colors, null);
    }

    public void setPoints(List<GameState> points) {
    }

    public void drawTextRowWithIcons(Canvas canvas, Paint paint, String[] texts, int[] colors, Bitmap[] icons) {
        drawRow(canvas, paint, null, texts, colors, icons);
    }

    protected List<Metrics> segments;

    public void setLines(List<Metrics> lines) {
    }

    /**
     * Order matters. The badge goes first and returns the start x. The right icon then sets the
     * end x unless hasLeftIcon is false, and rightPadding narrows it. bottomBounds is reset to the
     * header band before any text can push it down. Tags and texts share one position array, so
     * the text continues where the last tag ended.
     */
    public void drawRow(Canvas canvas, Paint paint, Tag[] tags, String[] texts, int[] colors, Bitmap[] icons) {
        int startX = drawValueBadge(canvas, paint);

        int endX;
        if (hasLeftIcon()) {
            drawRightIcon(canvas, paint);
            endX = leftIconBounds.left;
        } else {
            endX = headerBounds.right;
        }
        if (rightPadding > 0) {
            endX = endX - rightPadding;
        }

        bottomBounds.left = startX;
        bottomBounds.top = -headerBounds.height();
        bottomBounds.right = endX;
        bottomBounds.bottom = 0;
        // The pen starts at the header's middle line. The cast truncates toward zero, so a 45 px
        // header starts at -22.
        int[] position = new int[]{startX, (int)(-headerBounds.height() / 2.0F)};

        if (tags != null) {
            drawTags(canvas, paint, tags, position);
        }

        if (texts != null) {
            drawWrappedText(canvas, paint, texts, colors, icons, startX, endX, position);
        }
    }

    public void setMarkers(List<Curve> series) {

    }

    /**
     * Must return a negative value when no item matches; findItemAt turns that into null.
     */
    public abstract int indexOfItem(List<T> data, int index);
    /**
     * Returning null makes drawYTooltip skip the label for that y.
     */
    public abstract String formatAxisLabel(float y, int height);

    /**
     * Detail record built by createDetail. Only type is set by the constructor; every other field
     * keeps its Java default until the subclass fills it.
     */
    public static class QuoteItem {
        public int slot;
        public short flag;
        public int type;
        public boolean selected = false;
        public long amount;
        public double high;
        public double bid;
        public int index;
        public int marginLeft = 0;
        public int level;
        public int marginTop = 0;
        public int marginRight = 0;
        public double ratio;
        public int rank;
        public int count;
        public double ask;
        public double low;
        public double open;
        public double value;
        public boolean active;
        public long start;
        public long end;
        public double close;
        public long volume;
        public double change;
        public double previous;
        public double prevClose;
        public double price;
        public double averagePrice;
        public int precision;
        public int date;
        public short time;
        public int seconds;
        public int marketType;
        public int subType;
        public boolean isUp;
        public boolean isFund;
        public double settlePrice;
        public long holdShares;
        public long buyVolume;
        public long sellVolume;
        public int firstTime;
        public int secondTime;
        public long tradeCount;
        public double inAmount;
        public double outAmount;
        public double netAmount;
        /** A K-line item's turnover and the stock's volume unit. */
        public long turnover;
        public int unitType;
        /** The stock's past limit-up count, days and time on the item's date. */
        public int ztCount;
        public int ztDays;
        public int ztTime;
        /** A minute point's detail: whether the chart has data, the minute and the point count,
         * the auction's total and computed amount, and the amount and turnover, kept apart for a
         * flagged point. */
        public boolean available;
        public int minute;
        public int pointCount;
        public long totalAmount;
        public double computedAmount;
        public boolean flagged;
        public long amountFlagged;
        public double turnoverFlagged;
        public long amountRaw;
        public double turnoverRaw;

        public QuoteItem(int type) {
            this.type = type;
        }
    }

    /**
     * Layout holder for a group of labels. visible starts true and labels starts as an empty list,
     * so labels can be added without a null check.
     */
    public static class Series {
        public float top;
        public float left;
        public float size;
        public boolean visible = true;
        public List<Label> labels = new ArrayList<>();
        /** Anchor x, anchor y and the room below it; above tells which way the labels stack. */
        public float x;
        public float base;
        public float limit;
        public boolean above;
    }

    /**
     * bounds and box are allocated for each instance so they can be set in place without new
     * objects per draw.
     */
    public static class Label {
        public int color;
        public float y;
        public int style;
        public float height;
        public float width;
        public String text;
        public float x;
        public int align;
        public RectF bounds = new RectF();
        public float offset;
        public float textSize;
        public float textWidth;
        public float padding;
        public float boxWidth;
        public float boxHeight;
        public int textColor;
        public int fillColor;
        public int strokeColor;
        public RectF box = new RectF();
    }

    /**
     * Bitmap with its layout values; it starts visible.
     */
    public static class Icon {
        public Bitmap bitmap;
        public float scale;
        public int padding;
        public float width;
        public float height;
        public boolean visible = true;
        /** Anchor x, the y above and below the anchored item, the side it is drawn on and the connector colour. */
        public float x;
        public float edgeY;
        public float lineY;
        public boolean above;
        public int color;
    }

    /**
     * drawTags writes bounds in header coordinates over the header's full height, and contains
     * tests them with the edges included.
     */
    public static class Tag {
        public String text;
        public Bitmap icon;
        public Rect bounds = new Rect();

        public boolean contains(float x, float y) {
            return x >= bounds.left && x <= bounds.right
                    && y >= bounds.top && y <= bounds.bottom;
        }
    }

    public static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Result of SessionUtils.layoutItems. drawWrappedText may raise padding to 4 on this same
     * object.
     */
    public static class TextMetrics {
        public int padding;
        public int spacing;
        public int textSize;

        public TextMetrics(int textSize, int padding, int spacing) {
            this.textSize = textSize;
            this.padding = padding;
            this.spacing = spacing;
        }
    }

    /**
     * In this class, isReady gates toIndex, getTouchX feeds getPositionAt and refresh is called
     * from setSelected.
     */
    public interface ChartCallback {
        void refresh();
        boolean isReady();
        boolean isEnabled();
        int getPrecise();
        void onRangeChanged(double min, double max);
        float getTouchX();
        float getTouchY();
    }

    /** The display settings the subclasses read unqualified. */
    public static class Settings extends config.Settings {
    }

    /**
     * The colours, sizes and marker bitmaps of the chart panels, read from the app's resources.
     * Decoded bitmaps are kept per resource id.
     */
    public static class ChartColors {
        /**
         * Static cache keyed by resource id and shared by every instance and context. Entries are
         * added but never removed here.
         */
        private static final SparseArray<Bitmap> BITMAPS = new SparseArray<>();

        /**
         * Decodes a resource on its first request and keeps it. A null decode result also reads
         * back as null, so that id is decoded again on the next call.
         */
        static Bitmap bitmap(Context context, int id) {
            Bitmap bitmap = BITMAPS.get(id);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                BITMAPS.put(id, bitmap);
            }
            return bitmap;
        }

        /**
         * Reads the same colour resource as getAxisTextColor. Colours are looked up on every call,
         * not cached like bitmaps.
         */
        public static int axisTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_axis_text_color);
        }

        public static int colorAmount(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_color_amount);
        }

        public static int colorAverage(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_color_average);
        }

        public static int colorStreak(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_color_streak);
        }

        /**
         * Same colour resource as getDownColor.
         */
        public static int downColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_down_color);
        }

        /**
         * Decoded once through the shared cache, like every bitmap getter here.
         */
        public static Bitmap downIcon(Context context) {
            return bitmap(context, app.res.R.drawable.chart_down_icon);
        }

        /**
         * Same colour resource as getFlatColor.
         */
        public static int flatColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_flat_color);
        }

        public static int getAccentColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_accent_color);
        }

        public static int getAverageColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_average_color);
        }

        public static int getAxisColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_axis_color);
        }

        public static int getAxisTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_axis_text_color);
        }

        public static int getBackgroundColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_background_color);
        }

        public static int getBarColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_bar_color);
        }

        /**
         * getDimension converts the dimension to pixels for the current display, as a float.
         */
        public static float getBarGap(Context context) {
            return context.getResources().getDimension(app.res.R.dimen.chart_bar_gap);
        }

        public static int getBottomLabelColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_bottom_label_color);
        }

        public static int getCenterLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_center_line_color);
        }

        public static int getCloseColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_close_color);
        }

        public static int getCompareColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_compare_color);
        }

        public static Bitmap getDownArrow(Context context) {
            return bitmap(context, app.res.R.drawable.chart_down_arrow);
        }

        public static int getDownColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_down_color);
        }

        public static Bitmap getDownMarker(Context context) {
            return bitmap(context, app.res.R.drawable.chart_down_marker);
        }

        public static int getExtremeColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_extreme_color);
        }

        public static Bitmap getFallArrow(Context context) {
            return bitmap(context, app.res.R.drawable.chart_fall_arrow);
        }

        public static int getFallColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_fall_color);
        }

        public static Bitmap getFallIcon(Context context) {
            return bitmap(context, app.res.R.drawable.chart_fall_icon);
        }

        public static int getFillColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_fill_color);
        }

        public static int getFirstLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_first_line_color);
        }

        public static int getFifthLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_fifth_line_color);
        }

        public static int getFlatColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_flat_color);
        }

        public static int getFourthLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_fourth_line_color);
        }

        public static int getFrameColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_frame_color);
        }

        public static int getGapColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_gap_color);
        }

        /**
         * Same colour resource as gridColor.
         */
        public static int getGridColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_grid_color);
        }

        /**
         * Same colour resource as gridLineColor.
         */
        public static int getGridLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_grid_line_color);
        }

        public static int getHighColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_high_color);
        }

        public static int getHighLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_high_line_color);
        }

        public static int getHighlightColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_highlight_color);
        }

        public static int getIndicatorColor1(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_indicator_color_1);
        }

        public static int getIndicatorColor2(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_indicator_color_2);
        }

        public static int getIndicatorColor3(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_indicator_color_3);
        }

        public static int getIndicatorTitleColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_indicator_title_color);
        }

        public static int getInfoTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_info_text_color);
        }

        /**
         * Pixel offset read from a dimension resource on each call.
         */
        public static float getItemOffset(Context context) {
            return context.getResources().getDimension(app.res.R.dimen.chart_item_offset);
        }

        /**
         * Same colour resource as labelColor.
         */
        public static int getLabelColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_label_color);
        }

        public static int getLegendColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_legend_color);
        }

        /**
         * Same colour resource as legendTextColor.
         */
        public static int getLegendTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_legend_text_color);
        }

        public static int getLegendTitleColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_legend_title_color);
        }

        public static int getLine1Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_1_color);
        }

        public static int getLine2Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_2_color);
        }

        public static int getLine3Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_3_color);
        }

        public static int getLine4Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_4_color);
        }

        public static int getLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_color);
        }

        public static int getLineColor1(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_color_1);
        }

        public static int getLineColor2(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_color_2);
        }

        public static int getLineColor3(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_color_3);
        }

        public static int getLineColor4(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_line_color_4);
        }

        public static int getLowColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_low_color);
        }

        public static int getLowLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_low_line_color);
        }

        public static int getMa10Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_10_color);
        }

        public static int getMa1Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_1_color);
        }

        public static int getMa20Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_20_color);
        }

        public static int getMa2Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_2_color);
        }

        public static int getMa30Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_30_color);
        }

        public static int getMa3Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_3_color);
        }

        public static int getMa4Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_4_color);
        }

        public static int getMa5Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_5_color);
        }

        public static int getMa60Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_60_color);
        }

        public static int getMa6Color(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ma_6_color);
        }

        public static int getMarkerColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_marker_color);
        }

        /**
         * Same colour resource as midColor.
         */
        public static int getMidColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_mid_color);
        }

        public static int getNegativeAreaColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_negative_area_color);
        }

        public static int getOpenColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_open_color);
        }

        public static int getPercentileTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_percentile_text_color);
        }

        public static int getPopupBorderColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_popup_border_color);
        }

        public static int getPositiveAreaColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_positive_area_color);
        }

        public static int getPriceLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_price_line_color);
        }

        public static int getPrimaryColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_primary_color);
        }

        public static int getRatioLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_ratio_line_color);
        }

        public static Bitmap getRiseArrow(Context context) {
            return bitmap(context, app.res.R.drawable.chart_rise_arrow);
        }

        public static int getRiseColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_rise_color);
        }

        public static Bitmap getRiseIcon(Context context) {
            return bitmap(context, app.res.R.drawable.chart_rise_icon);
        }

        public static int getRsiTitleColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_rsi_title_color);
        }

        public static int getScaleTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_scale_text_color);
        }

        public static int getSecondLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_second_line_color);
        }

        public static int getSecondaryColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_secondary_color);
        }

        public static int getSecondaryLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_secondary_line_color);
        }

        public static int getSignalColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_signal_color);
        }

        /**
         * Pixel offset from a dimension resource, converted for the current display.
         */
        public static float getStartOffset(Context context) {
            return context.getResources().getDimension(app.res.R.dimen.chart_start_offset);
        }

        public static int getTagTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_tag_text_color);
        }

        public static int getTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_text_color);
        }

        public static int getThirdLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_third_line_color);
        }

        /**
         * Same colour resource as titleColor.
         */
        public static int getTitleColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_title_color);
        }

        public static int getTooltipBackground(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_tooltip_background);
        }

        public static int getTooltipBorderColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_tooltip_border_color);
        }

        public static int getTooltipTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_tooltip_text_color);
        }

        public static int getTopLabelColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_top_label_color);
        }

        public static Bitmap getUpArrow(Context context) {
            return bitmap(context, app.res.R.drawable.chart_up_arrow);
        }

        /**
         * Same colour resource as upColor.
         */
        public static int getUpColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_up_color);
        }

        public static Bitmap getUpMarker(Context context) {
            return bitmap(context, app.res.R.drawable.chart_up_marker);
        }

        public static int gridColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_grid_color);
        }

        public static int gridLineColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_grid_line_color);
        }

        public static int labelColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_label_color);
        }

        public static int legendTextColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_legend_text_color);
        }

        public static int lowerColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_lower_color);
        }

        public static int midColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_mid_color);
        }

        public static int titleColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_title_color);
        }

        public static int upColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_up_color);
        }

        /**
         * Cached through bitmap() like the other icons, so repeat calls return the same Bitmap
         * object.
         */
        public static Bitmap upIcon(Context context) {
            return bitmap(context, app.res.R.drawable.chart_up_icon);
        }

        public static int upperColor(Context context) {
            return ResourceUtils.getColor(context, app.res.R.color.chart_upper_color);
        }
    }
}
