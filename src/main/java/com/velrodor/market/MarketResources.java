package com.velrodor.market;

/**
 * The market module's resource ids under the names its views use; each is the id aapt gives the
 * resource in com.velrodor.market.R.
 */
public final class MarketResources {

    private MarketResources() {
    }

    public static final class layout {
        public static final int up_market_price_alarm_edit = R.layout.up_market_price_alarm_edit;
        public static final int up_market_price_alarm_popup_view = R.layout.up_market_price_alarm_popup_view;
        public static final int up_market_constituent_container_layout = R.layout.up_market_constituent_container_layout;
    }

    public static final class id {
        public static final int market_price_alarm_edit = R.id.market_price_alarm_edit;
        public static final int market_price_alarm_edit_content = R.id.market_price_alarm_edit_content;
        public static final int market_price_alarm_edit_unit = R.id.market_price_alarm_edit_unit;
        public static final int market_price_alarm_header_text = R.id.market_price_alarm_header_text;
        public static final int market_price_alarm_switch = R.id.market_price_alarm_switch;
        public static final int up_market_tag_container = R.id.up_market_tag_container;
    }

    public static final class dimen {
        public static final int up_market_price_alarm_edit_text_spacing = R.dimen.up_market_price_alarm_edit_text_spacing;
        public static final int up_market_constituent_horizontal_margin = R.dimen.up_market_constituent_horizontal_margin;
        public static final int up_market_constituent_horizontal_item_margin = R.dimen.up_market_constituent_horizontal_item_margin;
        public static final int up_market_constituent_view_drawable_size = R.dimen.up_market_constituent_view_drawable_size;
        public static final int up_market_constituent_view_drawable_padding = R.dimen.up_market_constituent_view_drawable_padding;
        public static final int up_market_constituent_view_padding = R.dimen.up_market_constituent_view_padding;
    }

    public static final class drawable {
        public static final int up_market_constituent_default = R.drawable.up_market_constituent_default;
        public static final int up_market_constituent_selected = R.drawable.up_market_constituent_selected;
    }
}
