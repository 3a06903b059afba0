/*
 * Gives the string ids of the page tips names grouped by tip kind. Most kinds pair a Title with an
 * Action text. The restricted tip has only a title, and the notice tip has a default text in place
 * of a title.
 */
package common;

/**
 * Texts of the page tips (login, purchase, subscription, contract and binding reminders).
 */
public final class StringRes {
    /**
     * Each constant holds the id's value, so the caller resolves the text itself, for example with
     * getString.
     */
    public static final int tipsLoginTitle = R.string.up_common_tips_login_title;
    public static final int tipsLoginAction = R.string.up_common_tips_login_action;
    public static final int tipsSubscribeTitle = R.string.up_common_tips_subscribe_title;
    public static final int tipsSubscribeAction = R.string.up_common_tips_subscribe_action;
    public static final int tipsPurchaseTitle = R.string.up_common_tips_purchase_title;
    public static final int tipsPurchaseAction = R.string.up_common_tips_purchase_action;
    /**
     * There is no action text to pair with this title.
     */
    public static final int tipsRestrictedTitle = R.string.up_common_tips_restricted_title;
    public static final int tipsNotAllowedTitle = R.string.up_common_tips_not_allowed_title;
    public static final int tipsNotAllowedAction = R.string.up_common_tips_not_allowed_action;
    public static final int tipsPermissionTitle = R.string.up_common_tips_permission_title;
    public static final int tipsPermissionAction = R.string.up_common_tips_permission_action;
    public static final int tipsBindTitle = R.string.up_common_tips_bind_title;
    public static final int tipsBindAction = R.string.up_common_tips_bind_action;
    /**
     * The default notice text stands in for a title.
     */
    public static final int tipsNoticeDefault = R.string.up_common_tips_notice_default;
    public static final int tipsNoticeAction = R.string.up_common_tips_notice_action;
}
