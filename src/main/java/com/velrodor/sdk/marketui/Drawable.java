package com.velrodor.sdk.marketui;

/** Drawables the market widgets show under these names. */
public final class Drawable {
    public static final int concept_type_one_icon = R.drawable.concept_type_one_icon;
    public static final int concept_type_two_icon = R.drawable.concept_type_two_icon;

    private Drawable() {
    }
}
