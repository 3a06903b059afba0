/*
 * Checks the input rules of MarketPriceAlarmEditText by editing its inner EditText directly.
 * Appended or replaced text is refused when the result would exceed the maximum or carry more than
 * two decimals, and a lone point becomes "0.". setValue fills only an empty field and makes the
 * value valid. Leaving the field while it holds no number clears it and turns the switch off. Each
 * test builds a fresh view from the application context.
 */
package com.velrodor.market.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.velrodor.market.MarketResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketPriceAlarmEditTextTest {

    /**
     * A new view per call keeps the maximum and text set by one test out of the others.
     */
    private MarketPriceAlarmEditText view() {
        return new MarketPriceAlarmEditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typingPastMaxValueOrDecimalDigitsIsRefused() {
        MarketPriceAlarmEditText view = view();
        view.setMaxValue(100);
        EditText input = view.findViewById(MarketResources.id.market_price_alarm_edit);
        input.setText("10");
        input.getText().append("5");          // 105 > 100
        assertEquals("10", input.getText().toString());
        input.setText("3.14");
        input.getText().append("1");          // three digits after the point, two allowed
        assertEquals("3.14", input.getText().toString());
        input.setText("");
        input.getText().append(".");          // a lone point in an empty field becomes "0."
        assertEquals("0.", input.getText().toString());
    }

    @Test
    public void replacingADigitIsCheckedWithoutTheReplacedOne() {
        MarketPriceAlarmEditText view = view();
        view.setMaxValue(100);
        EditText input = view.findViewById(MarketResources.id.market_price_alarm_edit);
        input.setText("95");
        // Replacing position 0 of 95 with 5 gives 55, which is under 100, so the edit stands.
        input.getText().replace(0, 1, "5");   // 55, not 595
        assertEquals("55", input.getText().toString());
    }

    @Test
    public void pastingSeveralDigitsChecksEachOfThem() {
        MarketPriceAlarmEditText view = view();
        view.setMaxValue(100);
        EditText input = view.findViewById(MarketResources.id.market_price_alarm_edit);
        // Of the pasted text, 5 and 50 are within 100 but 500 is not, so the last 0 is dropped and
        // 50 stays.
        input.getText().append("500");        // 500 > 100, only "50" is kept
        assertEquals("50", input.getText().toString());
    }

    @Test
    public void setValueFillsAnEmptyFieldAndTurnsTheAlarmOn() {
        MarketPriceAlarmEditText view = view();
        // 12.5 is written with two decimals, and the value becomes valid.
        view.setValue(12.5);
        EditText input = view.findViewById(MarketResources.id.market_price_alarm_edit);
        assertEquals("12.50", input.getText().toString());
        assertTrue(view.isValid());
        assertEquals(12.5, view.getValue(), 0);
        view.setValue(20.0);                  // a filled field is not overwritten
        assertEquals("12.50", input.getText().toString());
    }

    @Test
    public void leavingTheFieldWithoutANumberClearsItAndTurnsTheAlarmOff() {
        MarketPriceAlarmEditText view = view();
        EditText input = view.findViewById(MarketResources.id.market_price_alarm_edit);
        CompoundButton sw = view.findViewById(MarketResources.id.market_price_alarm_switch);
        // A minus sign alone is text but not a number.
        input.setText("-");
        // After the field gains focus the switch is on; only losing focus with no number clears
        // the text and turns the switch off.
        view.onFocusChange(input, true);
        assertTrue(sw.isChecked());
        view.onFocusChange(input, false);
        assertEquals("", input.getText().toString());
        assertFalse(sw.isChecked());
        assertFalse(view.isValid());
    }
}
