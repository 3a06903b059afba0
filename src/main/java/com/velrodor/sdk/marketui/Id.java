package com.velrodor.sdk.marketui;

/** View ids the market widgets look up under these names; each names one in their layouts. */
public final class Id {
    public static final int concept_left_arrow = R.id.concept_left_arrow;
    public static final int concept_right_arrow = R.id.concept_right_arrow;
    public static final int concept_scroll_view = R.id.concept_scroll_view;
    public static final int concept_list_view = R.id.concept_list_view;

    private Id() {
    }
}
