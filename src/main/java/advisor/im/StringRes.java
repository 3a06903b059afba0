/*
 * Gathers R.string ids for the chat screens: the status_* group names connection states, and the
 * rest label times, a group-entry error and purchase or live-schedule captions. Values are ids,
 * resolved with Context.getString.
 */
package advisor.im;

/**
 * String ids of the advisor chat screens, as R.string constants.
 */
public final class StringRes {
    public static final int status_connected = R.string.status_connected;
    public static final int status_connecting = R.string.status_connecting;
    public static final int status_unconnected = R.string.status_unconnected;
    public static final int status_network_unavailable = R.string.status_network_unavailable;
    public static final int status_kicked_offline = R.string.status_kicked_offline;
    public static final int status_token_incorrect = R.string.status_token_incorrect;
    public static final int status_user_blocked = R.string.status_user_blocked;
    public static final int status_sign_out = R.string.status_sign_out;
    public static final int status_suspend = R.string.status_suspend;
    public static final int status_other = R.string.status_other;
    /**
     * These come from this package's own R, separate from the minutesAgo and yesterdayAt that
     * app.StringIds reads from app.res.R.
     */
    public static final int minutesAgo = R.string.minutesAgo;
    public static final int yesterdayAt = R.string.yesterdayAt;
    public static final int enterGroupError = R.string.enterGroupError;
    public static final int strBuyNow = R.string.strBuyNow;
    public static final int strBought = R.string.strBought;
    public static final int strEndTime = R.string.strEndTime;
    public static final int strLiveTime = R.string.strLiveTime;
    public static final int strPreviewTime = R.string.strPreviewTime;
}
