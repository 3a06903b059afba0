/*
 * Gives 49 layout resource ids static names, for use with LayoutInflater.inflate or
 * setContentView. The fields follow no alphabetical order, and many names differ from their
 * resources: camelCase fields map to snake_case layouts, and several map to layouts with a news_
 * or up_common_ prefix that the field name lacks.
 */
package app.ui3;

/**
 * Resource ids of the app.ui3 package.
 */
public final class LayoutRes {
    public static final int customDialog = R.layout.custom_dialog;
    /**
     * fixed_h_column_view, fixedColumnView and fixed_column_view2 are three different layouts.
     * Only the first has the same name as its resource.
     */
    public static final int fixed_h_column_view = R.layout.fixed_h_column_view;
    public static final int share_qrcode_view = R.layout.share_qrcode_view;
    public static final int qrScanDialog = R.layout.qr_scan_dialog;
    public static final int audioFileActivity = R.layout.audio_file_activity;
    public static final int explainActivity = R.layout.explain_activity;
    public static final int miniProgramActivity = R.layout.mini_program_activity;
    public static final int fileReaderActivity = R.layout.file_reader_activity;
    public static final int pdfViewerActivity = R.layout.pdf_viewer_activity;
    public static final int imageCropActivity = R.layout.image_crop_activity;
    public static final int explainItem = R.layout.explain_item;
    public static final int photoViewActivity = R.layout.photo_view_activity;
    public static final int photoViewItem = R.layout.photo_view_item;
    public static final int image_share_activity = R.layout.image_share_activity;
    public static final int long_image_share_activity = R.layout.long_image_share_activity;
    public static final int childPageFragment = R.layout.child_page_fragment;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int alertDialog = R.layout.alert_dialog;
    public static final int adItem = R.layout.ad_item;
    /**
     * moreItem and stockItem point at news_more_item and news_stock_item, so a search by those
     * resource names reaches these fields only through the R reference.
     */
    public static final int moreItem = R.layout.news_more_item;
    public static final int stockItem = R.layout.news_stock_item;
    public static final int simple_tab_item = R.layout.simple_tab_item;
    public static final int scroll_popup_container = R.layout.scroll_popup_container;
    public static final int selector_item = R.layout.selector_item;
    public static final int selector_container = R.layout.selector_container;
    /**
     * The upper-case fields EMPTY_VIEW, ITEM_SORTABLE and VOICE_RECORD_VIEW point at lower-case
     * layouts of the same words.
     */
    public static final int EMPTY_VIEW = R.layout.empty_view;
    public static final int ITEM_SORTABLE = R.layout.item_sortable;
    public static final int addedTipDialog = R.layout.added_tip_dialog;
    public static final int groupCheckItem = R.layout.group_check_item;
    public static final int modifyGroupDialog = R.layout.modify_group_dialog;
    public static final int removeFromGroupsDialog = R.layout.remove_from_groups_dialog;
    public static final int selectGroupDialog = R.layout.select_group_dialog;
    public static final int selectGroupHeader = R.layout.select_group_header;
    public static final int VOICE_RECORD_VIEW = R.layout.voice_record_view;
    public static final int hot_stock_view = R.layout.hot_stock_view;
    public static final int hot_stock_list = R.layout.hot_stock_list;
    public static final int hot_stock_item = R.layout.hot_stock_item;
    public static final int hot_stock_footer = R.layout.hot_stock_footer;
    /**
     * From here on, every field points at an up_common_ layout whose name differs from the field.
     * For example, spinnerPopup is up_common_spinner_popup and infoDialog is
     * up_common_show_how_info_dialog.
     */
    public static final int spinnerPopup = R.layout.up_common_spinner_popup;
    public static final int spinnerItem = R.layout.up_common_spinner_item;
    public static final int multipleSpinnerPopup = R.layout.up_common_multiple_spinner_popup;
    public static final int multipleSpinnerItem = R.layout.up_common_multiple_spinner_item;
    public static final int showHowView = R.layout.up_common_show_how_view;
    public static final int infoDialog = R.layout.up_common_show_how_info_dialog;
    public static final int startDialog = R.layout.up_common_show_how_start_dialog;
    public static final int giftCardDialog = R.layout.up_common_show_how_gift_card_dialog;
    public static final int tipsView = R.layout.up_common_tips_view;
    public static final int fixedColumnView = R.layout.up_common_fixed_column_view;
    /**
     * fixed_column_view2 keeps the snake_case style yet still drops the up_common_ prefix of its
     * layout.
     */
    public static final int fixed_column_view2 = R.layout.up_common_fixed_column_view2;
}
