package com.velrodor.market.l2.view;

import android.content.Context;
import android.widget.TextView;

/** Shows a rating as a row of stars, one per point. */
public class StarRatingView extends TextView {

    public StarRatingView(Context context) {
        super(context);
    }

    public void setStarNumber(int number) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < number; i++) {
            stars.append('\u2605');
        }
        setText(stars);
    }
}
