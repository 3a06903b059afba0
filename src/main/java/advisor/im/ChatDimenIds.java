/*
 * Gives the chat widgets one class to reach this package's R.dimen entries through. Each value is
 * a resource id, not a pixel size, and must be resolved through Resources (for example
 * getDimensionPixelSize) before it is used in layout or drawing.
 */
package advisor.im;

/**
 * Dimension ids of the advisor chat screens, as R.dimen constants.
 */
public final class ChatDimenIds {
    /**
     * The snake_case tag_* ids and the camelCase tag* ids further down point at separate dimen
     * entries, so changing one group leaves the other as it is.
     */
    public static final int tag_height = R.dimen.tag_height;
    public static final int tag_width = R.dimen.tag_width;
    public static final int tag_radius = R.dimen.tag_radius;
    public static final int tag_text_size = R.dimen.tag_text_size;
    public static final int im_item_divider_size = R.dimen.im_item_divider_size;
    public static final int confirmDialogMargin = R.dimen.confirmDialogMargin;
    public static final int im_advisor_message_dialog_padding = R.dimen.im_advisor_message_dialog_padding;
    public static final int status_bar_height = R.dimen.status_bar_height;
    public static final int tab_bar_height = R.dimen.tab_bar_height;
    public static final int tool_bar_height = R.dimen.tool_bar_height;
    public static final int nav_bar_height = R.dimen.nav_bar_height;
    public static final int voiceBubbleMinWidth = R.dimen.voiceBubbleMinWidth;
    public static final int voiceBubbleReservedWidth = R.dimen.voiceBubbleReservedWidth;
    public static final int horizontalPadding = R.dimen.horizontalPadding;
    public static final int minWidth = R.dimen.minWidth;
    public static final int minHeight = R.dimen.minHeight;
    public static final int tagTextSize = R.dimen.tagTextSize;
    public static final int tagPadding = R.dimen.tagPadding;
    public static final int tagHeight = R.dimen.tagHeight;
    public static final int tagRadius = R.dimen.tagRadius;
    /**
     * The header thresholds are ids as well; resolve them to pixels before comparing them with
     * touch distances or velocities.
     */
    public static final int headerSwipeThreshold = R.dimen.headerSwipeThreshold;
    public static final int headerVelocityThreshold = R.dimen.headerVelocityThreshold;
    public static final int waveBarWidth = R.dimen.waveBarWidth;
    public static final int waveBarGap = R.dimen.waveBarGap;
    public static final int waveBarMinHeight = R.dimen.waveBarMinHeight;
    public static final int bubbleArrowSize = R.dimen.bubbleArrowSize;
    public static final int bubbleCornerRadius = R.dimen.bubbleCornerRadius;
}
