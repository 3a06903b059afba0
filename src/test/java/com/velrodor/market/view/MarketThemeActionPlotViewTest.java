/*
 * Both tests inflate the theme action card, find the plot by id and give it two quotes that differ
 * in action count and in the sign of their change. They then measure the card at an exact 1080 px
 * width with an unbounded height and lay it out at its measured height, as a wrap_content parent
 * would. The first test checks that the plot gained a height and that its first bubble lies inside
 * it. The second compares the fill colours of the two bubbles' backgrounds.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.res.IdRes;
import app.res.LayoutRes;
import app.stock.model.StockQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The theme bidding action card's plot of the day's action counts against the change. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeActionPlotViewTest {

    /** In its wrap_content card the plot has a height, and its bubbles are laid out where a finger finds them. */
    @Test
    public void bubblesAreLaidOutInTheCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(LayoutRes.market_theme_action_view, null);
        MarketThemeActionPlotView plot = card.findViewById(IdRes.theme_action_plot);
        // The plot is made visible before measuring so that the measure and layout passes below
        // size it, and the assertions read its real bounds.
        plot.setVisibility(View.VISIBLE);
        StockQuote first = new StockQuote();
        first.actionCount = 5;
        first.changeRatio = 0.1;
        StockQuote second = new StockQuote();
        second.actionCount = 2;
        second.changeRatio = -0.01;
        plot.setData(Arrays.asList(first, second));
        // The UNSPECIFIED height lets the card choose its own height, which is what tests the
        // plot's wrap_content sizing. An exact height would mask a plot that reports zero height.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        assertTrue(plot.getHeight() > 0);
        // A positive width and a bottom no lower than the plot's own height mean the first bubble
        // was laid out within the plot's bounds.
        assertTrue(plot.getChildAt(0).getWidth() > 0 && plot.getChildAt(0).getBottom() <= plot.getHeight());
    }

    /** Each bubble keeps the colour of its own change, though all come from one layout background. */
    @Test
    public void bubblesKeepTheirOwnColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(LayoutRes.market_theme_action_view, null);
        MarketThemeActionPlotView plot = card.findViewById(IdRes.theme_action_plot);
        plot.setVisibility(View.VISIBLE);
        StockQuote first = new StockQuote();
        first.actionCount = 5;
        first.changeRatio = 0.1;
        StockQuote second = new StockQuote();
        second.actionCount = 2;
        second.changeRatio = -0.01;
        plot.setData(Arrays.asList(first, second));
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        // Drawables from one resource share their constant state, so two equal colours here would
        // show bubbles whose second colour repainted the first.
        GradientDrawable a = (GradientDrawable) plot.getChildAt(0).getBackground();
        GradientDrawable b = (GradientDrawable) plot.getChildAt(1).getBackground();
        assertNotEquals(a.getColor().getDefaultColor(), b.getColor().getDefaultColor());
    }
}
