/*
 * Gathers the drawable resource ids used by the advisor chat screens into named int constants.
 * Each one is copied from the R.drawable field of the same resource, so callers can refer to
 * DrawableIds instead of R. R is named with no qualifier and no import, so it resolves to the R
 * class in this same package. The class holds no mutable state and no methods, so nothing here
 * depends on call order.
 */
package advisor.im;

/**
 * Drawable ids of the advisor chat screens, as R.drawable constants.
 */
public final class DrawableIds {
    /**
     * Message-type icons form one family, and the numbers are part of each resource name;
     * ic_message_type_default is a separate drawable, not an alias of any numbered one.
     */
    public static final int ic_message_type_1 = R.drawable.ic_message_type_1;
    public static final int ic_message_type_2_3 = R.drawable.ic_message_type_2_3;
    public static final int ic_message_type_4_5 = R.drawable.ic_message_type_4_5;
    public static final int ic_message_type_6_7 = R.drawable.ic_message_type_6_7;
    public static final int ic_message_type_8_11 = R.drawable.ic_message_type_8_11;
    public static final int ic_message_type_12 = R.drawable.ic_message_type_12;
    public static final int ic_message_type_default = R.drawable.ic_message_type_default;
    public static final int quoteIcon = R.drawable.quote_icon;
    public static final int unblockIcon = R.drawable.unblock_icon;
    public static final int blockIcon = R.drawable.block_icon;
    public static final int privateChatIcon = R.drawable.private_chat_icon;
    public static final int reviewPassIcon = R.drawable.review_pass_icon;
    public static final int reviewFailIcon = R.drawable.review_fail_icon;
    public static final int copyIcon = R.drawable.copy_icon;
    public static final int defaultIcon = R.drawable.default_icon;
    /**
     * defaultAvatar and default_avatar further down both hold R.drawable.default_avatar, so either
     * name yields the same id; advisor_default_avatar is a different resource.
     */
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int roleBackgroundOwner = R.drawable.role_background_owner;
    public static final int roleBackgroundAssistant = R.drawable.role_background_assistant;
    /**
     * followedBackground and followBackground are distinct drawables, so swapping them inverts the
     * shown follow state.
     */
    public static final int followedBackground = R.drawable.followed_background;
    public static final int followBackground = R.drawable.follow_background;
    public static final int default_avatar = R.drawable.default_avatar;
    /**
     * Each icon in this group has a matching tag drawable below, such as researchIcon with
     * researchTag, and the two are separate resources.
     */
    public static final int researchIcon = R.drawable.research_icon;
    public static final int strategyIcon = R.drawable.strategy_icon;
    public static final int bigDataIcon = R.drawable.big_data_icon;
    public static final int renewIcon = R.drawable.renew_icon;
    public static final int tipIcon = R.drawable.tip_icon;
    public static final int goldenPoolIcon = R.drawable.golden_pool_icon;
    public static final int voicePlayingGif = R.drawable.voice_playing_gif;
    public static final int linkPlaceholder = R.drawable.link_placeholder;
    public static final int researchTag = R.drawable.research_tag;
    public static final int strategyTag = R.drawable.strategy_tag;
    public static final int bigDataTag = R.drawable.big_data_tag;
    public static final int renewTag = R.drawable.renew_tag;
    public static final int tipTag = R.drawable.tip_tag;
    public static final int goldenPoolTag = R.drawable.golden_pool_tag;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    /**
     * Row backgrounds come in four variants, even or odd crossed with selected or not, so code
     * picking one must check both parity and selection.
     */
    public static final int evenItemSelectedBackground = R.drawable.even_item_selected_background;
    public static final int evenItemBackground = R.drawable.even_item_background;
    public static final int oddItemSelectedBackground = R.drawable.odd_item_selected_background;
    public static final int oddItemBackground = R.drawable.odd_item_background;
    public static final int linkIcon = R.drawable.link_icon;
    /**
     * tabIndicatorLeft and tabIndicatorRight point at different drawables than tabLeftIndicator
     * and tabRightIndicator further down, despite the similar names.
     */
    public static final int tabIndicatorLeft = R.drawable.tab_indicator_left;
    public static final int tabIndicatorRight = R.drawable.tab_indicator_right;
    public static final int chat_indicator_left = R.drawable.chat_indicator_left;
    public static final int chat_indicator_right = R.drawable.chat_indicator_right;
    public static final int advisor_btn_follow_selected_bg = R.drawable.advisor_btn_follow_selected_bg;
    public static final int advisor_btn_follow_normal_bg = R.drawable.advisor_btn_follow_normal_bg;
    public static final int advisor_bg_icon_default = R.drawable.advisor_bg_icon_default;
    public static final int advisor_default_avatar = R.drawable.advisor_default_avatar;
    public static final int placeholderRes = R.drawable.placeholder_res;
    public static final int liveIconRes = R.drawable.live_icon_res;
    /**
     * Voice recording has a normal and a cancel image, and the switch has a checked and an
     * unchecked one.
     */
    public static final int recordVoiceNormal = R.drawable.record_voice_normal;
    public static final int recordVoiceCancel = R.drawable.record_voice_cancel;
    public static final int switchChecked = R.drawable.switch_checked;
    public static final int switchUnchecked = R.drawable.switch_unchecked;
    public static final int tabLeftIndicator = R.drawable.tab_left_indicator;
    public static final int tabRightIndicator = R.drawable.tab_right_indicator;
    /**
     * Empty-state images cover the no-data, no-network and 404 cases, plus one drawable for the
     * empty title.
     */
    public static final int emptyTitleDrawable = R.drawable.empty_title_drawable;
    public static final int emptyDataIcon = R.drawable.empty_data_icon;
    public static final int emptyNetworkIcon = R.drawable.empty_network_icon;
    public static final int empty404Icon = R.drawable.empty404_icon;
}
