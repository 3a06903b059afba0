/*
 * Robolectric test of TagFlowView.updateData on one view called twice. First a quote with a theme
 * reason and a mixed label list makes the view visible, puts the formatted theme in the title and
 * shows the tag list. Then a null quote with an empty list hides the whole view, so the same
 * instance follows later data both ways.
 */
package app.popup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.IdRes;
import app.stock.model.StockQuote;
import model2.Label;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagFlowViewTest {

    @Test
    public void showsThemeAndNamedTagsAndHidesWhenBothAreEmpty() {
        Context ctx = RuntimeEnvironment.getApplication();
        TagFlowView view = new TagFlowView(ctx);
        StockQuote quote = new StockQuote();
        quote.ztReason = "AI";
        // Alongside one named label, the list holds an empty-named label and a null; the view is
        // still expected to be shown.
        view.updateData(ctx, quote, Arrays.asList(new Label("龙头", 1), new Label("", 0), null));
        assertEquals(View.VISIBLE, view.getVisibility());
        TextView title = view.findViewById(IdRes.tagFlowTitle);
        assertEquals(ctx.getString(app.res.StringRes.tagFlowTheme, "AI"), title.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(IdRes.tagFlowList).getVisibility());

        // Reusing the same view checks that an earlier visible state is undone, not only the
        // initial one.
        view.updateData(ctx, null, Collections.<Label>emptyList());
        assertEquals(View.GONE, view.getVisibility());
    }
}
