/*
 * Gives 52 dimension resource ids static names, each field copying the R.dimen id of the same
 * name. The values are ids only: actual sizes come from Resources.getDimension or
 * getDimensionPixelSize, which apply the current screen density. The fields run in ASCII order of
 * their names, upper-case names first, so a new field keeps that order only if it is placed by the
 * same rule.
 */
package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class DimenRes {
    /**
     * The three RELEASE_ fields sort ahead of the rest only because upper-case letters come first
     * in ASCII order.
     */
    public static final int RELEASE_AREA_WIDTH = R.dimen.RELEASE_AREA_WIDTH;
    public static final int RELEASE_GAP = R.dimen.RELEASE_GAP;
    public static final int RELEASE_TEXT_SIZE = R.dimen.RELEASE_TEXT_SIZE;
    public static final int alertDialogInset = R.dimen.alertDialogInset;
    public static final int audioWaveBarGap = R.dimen.audioWaveBarGap;
    public static final int audioWaveBarWidth = R.dimen.audioWaveBarWidth;
    public static final int audioWaveMinHeight = R.dimen.audioWaveMinHeight;
    public static final int auto_size_text_default_min_size = R.dimen.auto_size_text_default_min_size;
    public static final int auto_size_text_default_step = R.dimen.auto_size_text_default_step;
    public static final int auto_size_text_extra_height = R.dimen.auto_size_text_extra_height;
    /**
     * badgeHeight through badgeWidth and badge_dot_size through badge_text_size are eight
     * different resources in two naming styles. For example, badgeTextSize and badge_text_size can
     * hold different values, and editing one leaves the other as it was.
     */
    public static final int badgeHeight = R.dimen.badgeHeight;
    public static final int badgeRadius = R.dimen.badgeRadius;
    public static final int badgeTextSize = R.dimen.badgeTextSize;
    public static final int badgeWidth = R.dimen.badgeWidth;
    public static final int badge_dot_size = R.dimen.badge_dot_size;
    public static final int badge_min_width = R.dimen.badge_min_width;
    public static final int badge_stroke_width = R.dimen.badge_stroke_width;
    public static final int badge_text_size = R.dimen.badge_text_size;
    public static final int circle_text_gap = R.dimen.circle_text_gap;
    public static final int circle_text_offset = R.dimen.circle_text_offset;
    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int dashGap = R.dimen.dashGap;
    public static final int dashSolid = R.dimen.dashSolid;
    public static final int dashWidth = R.dimen.dashWidth;
    /**
     * dialog_horizontal_margin, popupHorizontalMargin, selector_margin_horizontal and
     * spinnerMarginHorizontal are four separate resources. The matching vertical and top margins
     * are separate too, so each pair changes independently.
     */
    public static final int dialog_horizontal_margin = R.dimen.dialog_horizontal_margin;
    public static final int dividerSize = R.dimen.dividerSize;
    public static final int highlightInset = R.dimen.highlightInset;
    public static final int highlightPadding = R.dimen.highlightPadding;
    /**
     * The label and tag fields are two independent sets of height, text size and width resources.
     * Nothing here ties a label size to a tag size.
     */
    public static final int labelHeight = R.dimen.labelHeight;
    public static final int labelRadius = R.dimen.labelRadius;
    public static final int labelTextSize = R.dimen.labelTextSize;
    public static final int labelWidth = R.dimen.labelWidth;
    public static final int popupHorizontalMargin = R.dimen.popupHorizontalMargin;
    public static final int popupVerticalMargin = R.dimen.popupVerticalMargin;
    /**
     * The radar center and ring sizes and radarLabelGap are independent dimensions. Their
     * relation, if any, lives only in the resource values.
     */
    public static final int radarCenterSize = R.dimen.radarCenterSize;
    public static final int radarInnerRingSize = R.dimen.radarInnerRingSize;
    public static final int radarLabelGap = R.dimen.radarLabelGap;
    public static final int radarMiddleRingSize = R.dimen.radarMiddleRingSize;
    public static final int radarOuterRingSize = R.dimen.radarOuterRingSize;
    public static final int selector_margin_horizontal = R.dimen.selector_margin_horizontal;
    public static final int selector_margin_top = R.dimen.selector_margin_top;
    public static final int share_qr_margin_right = R.dimen.share_qr_margin_right;
    public static final int share_qr_size = R.dimen.share_qr_size;
    public static final int simple_tab_host_padding = R.dimen.simple_tab_host_padding;
    public static final int spinnerMarginHorizontal = R.dimen.spinnerMarginHorizontal;
    public static final int spinnerMarginTop = R.dimen.spinnerMarginTop;
    public static final int strokeWidth = R.dimen.strokeWidth;
    public static final int tabDefaultPadding = R.dimen.tabDefaultPadding;
    public static final int tabDefaultTextSize = R.dimen.tabDefaultTextSize;
    public static final int tagHeight = R.dimen.tagHeight;
    public static final int tagTextSize = R.dimen.tagTextSize;
    public static final int tagWidth = R.dimen.tagWidth;
}
