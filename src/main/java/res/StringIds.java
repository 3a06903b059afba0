/*
 * Collects string ids of the common widgets from the generated R.string: pull-to-load texts,
 * payment results, missing-app messages, empty-state titles and value formats.
 */
package res;

/**
 * String ids of the common widgets.
 */
public final class StringIds {
    public static final int MORE_SCROLL_PULL = R.string.more_scroll_pull;
    public static final int MORE_SCROLL_RELEASE = R.string.more_scroll_release;
    public static final int payCancelled = R.string.payCancelled;
    public static final int payFailed = R.string.payFailed;
    /**
     * The field name and the resource name differ: paySucceeded reads paySuccess.
     */
    public static final int paySucceeded = R.string.paySuccess;
    public static final int weChatNotInstalled = R.string.weChatNotInstalled;
    public static final int qqNotInstalled = R.string.qqNotInstalled;
    /**
     * The three empty titles cover no data, no network and a 404 answer.
     */
    public static final int emptyDataTitle = R.string.advisor_empty_data_title;
    public static final int emptyNetworkTitle = R.string.advisor_empty_network_title;
    public static final int empty404Title = R.string.advisor_empty_404_title;
    public static final int szbl_value_format = R.string.szbl_value_format;
    public static final int szbl_second_value_format = R.string.szbl_second_value_format;
    public static final int hb_ui_text_load_empty = R.string.hb_ui_text_load_empty;
    public static final int hb_ui_text_load_error = R.string.hb_ui_text_load_error;
}
