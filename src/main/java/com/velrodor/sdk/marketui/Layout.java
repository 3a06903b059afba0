package com.velrodor.sdk.marketui;

/** Layouts the market widgets inflate under these names. */
public final class Layout {
    public static final int concept_view = R.layout.concept_view;
    public static final int concept_item = R.layout.concept_item;

    private Layout() {
    }
}
