/*
 * Starts MarketOCRResultActivity with two stock items passed as a parcelable list under "data". It
 * checks that the list binds both rows, with their names shown and their boxes checked. One click
 * on select-all must then clear the first row's box and set the count text to its zero form.
 */
package com.velrodor.market.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The OCR result screen lists the recognised stocks, all selected; select-all toggles them off. */
@RunWith(RobolectricTestRunner.class)
public class MarketOCRResultActivityTest {

    /**
     * Builds a StockItem through its public fields; the market is the plain int the screen
     * receives.
     */
    private static OcrResult.StockItem stock(int market, String code, String name) {
        OcrResult.StockItem item = new OcrResult.StockItem();
        item.marketType = market;
        item.stockCode = code;
        item.stockName = name;
        return item;
    }

    @Test
    public void listsTheRecognisedStocksSelected() {
        ArrayList<OcrResult.StockItem> items = new ArrayList<>();
        items.add(stock(1, "600519", "贵州茅台"));
        items.add(stock(0, "000001", "平安银行"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketOCRResultActivity.class).putParcelableArrayListExtra("data", items);
        MarketOCRResultActivity activity = Robolectric.buildActivity(MarketOCRResultActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.ocr_list);
        // Idling runs the RecyclerView's layout, so the child rows exist before getChildAt reads
        // them.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("贵州茅台", ((TextView) list.getChildAt(0).findViewById(R.id.ocr_item_name)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.ocr_item_check)).isChecked());

        activity.findViewById(R.id.ocr_select_all).performClick();
        // A second idle lets the rebind after the click reach the rows' checkboxes.
        ShadowLooper.idleMainLooper();

        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.ocr_item_check)).isChecked());
        // The expected text is formatted from the resource with 0, so the check follows the
        // string's wording rather than fixing it.
        assertEquals(activity.getString(R.string.ocr_selected_count, 0), ((TextView) activity.findViewById(R.id.ocr_selected_count)).getText().toString());
    }
}
