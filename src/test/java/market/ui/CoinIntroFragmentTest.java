/*
 * The test builds the coin page for a coin code and attaches it to a bare activity. It runs the
 * main looper once, then compares a row's label with an entry of a string array and reads the
 * URLSpan on the link row. The expected target uses the app's own scheme with the paper address
 * percent-encoded as its query parameter.
 */
package market.ui;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.market.data.StockData;
import app.res.R;

/** The coin page: for bitcoin the white-paper row links to the in-app pdf viewer with the paper's address. */
@RunWith(RobolectricTestRunner.class)
public class CoinIntroFragmentTest {

    @Test
    public void bitcoinRowsCarryTheWhitePaperLink() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoinIntroFragment page = new CoinIntroFragment();
        StockData coin = new StockData();
        coin.code = "BTCUSD";
        // The stock is set before the fragment is added, so the page has it when its view is
        // built.
        page.setPageStock(coin);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A single idle is enough: nothing here waits on a network.
        ShadowLooper.idleMainLooper();

        String[] labels = activity.getResources().getStringArray(R.array.k0);
        assertEquals(labels[3], ((TextView) page.getView().findViewById(R.id.sD)).getText().toString());
        CharSequence paper = ((TextView) page.getView().findViewById(R.id.KG)).getText();
        // The text must be Spanned with at least one URLSpan, or the cast or spans[0] throws.
        URLSpan[] spans = ((Spanned) paper).getSpans(0, paper.length(), URLSpan.class);
        assertEquals("stockapp://pdf/main?url=https%3A%2F%2Fbitcoin.org%2Fbitcoin.pdf", spans[0].getURL());
    }
}
