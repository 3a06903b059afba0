/*
 * Checks MarketUiPrefs against the preferences file it writes. It covers the defaults before any
 * write, the "0"/"1" strings its setters store under fixed keys, the getters reading those back,
 * and a setter skipping a write when its value has not changed.
 */
package com.velrodor.sdk.marketui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Market UI flags kept on the device as "1"/"0" strings in one preferences file. */
@RunWith(RobolectricTestRunner.class)
public class MarketUiPrefsTest {

    @Test
    public void flagsDefaultAndPersist() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the same file the helper writes, read directly so the asserts see the stored
        // strings rather than the helper's booleans.
        SharedPreferences prefs = context.getSharedPreferences("marketui_config", Context.MODE_PRIVATE);
        // Order-book amounts show by default; the guide flags start unset.
        assertTrue(MarketUiPrefs.isPankouShowAmount(context));
        assertFalse(MarketUiPrefs.isQl1hDrawJcx(context));

        MarketUiPrefs.setPankouShowAmount(context, false);
        MarketUiPrefs.setQl1hDrawJcx(context, true);
        MarketUiPrefs.setTckxGuideHasShown(context, true);
        assertEquals("0", prefs.getString("pankou_show_amount", null));
        assertEquals("1", prefs.getString("ql1h_draw_jcx", null));
        assertEquals("1", prefs.getString("tckx_guide_has_shown", null));
        assertFalse(MarketUiPrefs.isPankouShowAmount(context));
        assertTrue(MarketUiPrefs.isTckxGuideHasShown(context));

        // An unchanged value is not written again.
        prefs.edit().remove("tckx_guide_has_shown").commit();
        // The key was just removed from the file, but true was already set through the helper, so
        // this call sees no change and writes nothing; its check does not reread the file.
        MarketUiPrefs.setTckxGuideHasShown(context, true);
        assertEquals(null, prefs.getString("tckx_guide_has_shown", null));
    }
}
