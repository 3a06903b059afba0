/*
 * Constructs MarketFixedColumnView from a context alone and gives it a bind callback that creates
 * plain TextViews and writes each string into the fixed column. The test sets two items, runs the
 * main looper and checks that the inner RecyclerView's adapter holds both.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.velrodor.market.adapter.MarketFixedColumnAdapter;

/** The fixed-column table built in code, not inflated from a layout. */
@RunWith(RobolectricTestRunner.class)
public class MarketFixedColumnViewTest {

    @Test
    public void viewCreatedInCodeShowsItsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketFixedColumnView<String> view = new MarketFixedColumnView<>(activity);
        activity.setContentView(view);
        // Despite the method's name, the argument is the BindCallback that creates and binds cell
        // views; the second argument is null here.
        view.setOnItemClickListener(new MarketFixedColumnAdapter.BindCallback<String>() {
            @Override
            public View onCreateFixedView(Context context) {
                return new TextView(context);
            }

            @Override
            public View onCreateOtherView(Context context) {
                return new TextView(context);
            }

            @Override
            public void onBindFixedView(View view, String data) {
                ((TextView) view).setText(data);
            }

            @Override
            public void onBindOtherView(View view, String data) {
            }
        }, null);
        view.setData(Arrays.asList("600519", "000858"));
        // Runs pending main-looper work, so any update that setData posts has run before the rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, view.getRefreshView().getRefreshableView().getAdapter().getItemCount());
    }
}
