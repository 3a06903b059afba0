/*
 * Checks SearchEntry's matching and highlighting on one entry for 600519. match records in
 * matchType whether the query hit the code or the name, and showCode or showName then colours the
 * hit with a ForegroundColorSpan. reset clears the last match, so the same entry can be tried with
 * the next query.
 */
package search.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stock search: a query hits the code or the name, and the hit is shown highlighted. */
@RunWith(RobolectricTestRunner.class)
public class SearchEntryTest {

    @Test
    public void codeAndNameHitsAreHighlighted() {
        Context context = RuntimeEnvironment.getApplication();
        SearchEntry entry = new SearchEntry(1, "600519", "GuizhouMoutai");

        // "0519" begins at index 2 of "600519", so the span runs from 2 to an exclusive end of 6.
        assertTrue(entry.match("0519"));
        // In this test matchType is 1 for a code hit and 2 for a name hit.
        assertEquals(1, entry.matchType);
        TextView view = new TextView(context);
        entry.showCode(context, view);
        Spanned code = (Spanned) view.getText();
        ForegroundColorSpan[] spans = code.getSpans(0, code.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, code.getSpanStart(spans[0]));
        assertEquals(6, code.getSpanEnd(spans[0]));

        entry.reset();
        // Matching ignores case, so "moutai" hits "Moutai", which begins at index 7 of
        // "GuizhouMoutai".
        assertTrue(entry.match("moutai"));
        assertEquals(2, entry.matchType);
        entry.showName(context, view);
        Spanned name = (Spanned) view.getText();
        ForegroundColorSpan[] nameSpans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(7, name.getSpanStart(nameSpans[0]));

        entry.reset();
        // After a miss, showCode still writes the full plain code into the view.
        assertFalse(entry.match("999"));
        entry.showCode(context, view);
        assertEquals("600519", view.getText().toString());
    }
}
