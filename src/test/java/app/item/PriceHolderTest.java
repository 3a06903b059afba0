/*
 * Inflates the same price-item layout twice and binds each row to a Report whose rate-change
 * colour differs. The red row is bound first and the green one second, so if both badges shared
 * one background state it would end up green; a red stroke shows the first row kept its own.
 */
package app.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ViewIds;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.TagInfo;
import com.velrodor.taf.protocol.FCS.TextInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import search.result.SearchItem;

@RunWith(RobolectricTestRunner.class)
public class PriceHolderTest {
    /** Two rows whose badges share the layout's drawable keep their own rate-change stroke color. */
    @Test
    public void eachRowKeepsItsOwnChangeStrokeColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View red = LayoutInflater.from(activity).inflate(SearchThemeLayouts.priceItemLayout, null);
        View green = LayoutInflater.from(activity).inflate(SearchThemeLayouts.priceItemLayout, null);

        new PriceHolder(red, null).bind(report("#FF0000"));
        new PriceHolder(green, null).bind(report("#00FF00"));

        Object state = red.findViewById(ViewIds.priceChange).getBackground().getConstantState();
        // The stroke colour sits in the state's private mStrokeColors field, so it is read by
        // reflection.
        ColorStateList stroke = ReflectionHelpers.getField(state, "mStrokeColors");
        assertEquals(Color.RED, stroke.getDefaultColor());
    }

    /**
     * Only a title and an "up" rate-change tag with the given hex colour are set, e.g. "#FF0000"
     * to match Color.RED.
     */
    private static SearchItem report(String color) {
        Report report = new Report();
        report.title = new TextInfo("title", null, null);
        report.rateChange = new TagInfo();
        report.rateChange.tagName = "up";
        report.rateChange.color = color;
        return new SearchItem(report);
    }
}
