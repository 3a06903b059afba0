/*
 * Checks that replacing the adapter of a UPAdapterFlowView that is attached to a window reports
 * the old adapter's shown holder as detached to that old adapter, and reports nothing to the new
 * one. Each adapter shows one fixed-size view and records the holders it is told about.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterViewGroupTest {
    /**
     * A minimal ViewHolder subclass that lets the adapter hand out holders for plain views.
     */
    private static class Holder extends AdapterViewGroup.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * Shows one 10 by 10 view and records every holder passed to onViewDetached.
     */
    private static class OneItemAdapter extends AdapterViewGroup.Adapter {
        final List<AdapterViewGroup.ViewHolder> detached = new ArrayList<>();

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Uses the group's own LayoutParams type with a fixed size.
            view.setLayoutParams(new AdapterViewGroup.LayoutParams(10, 10));
            return new Holder(view);
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onViewDetached(AdapterViewGroup.ViewHolder viewHolder) {
            detached.add(viewHolder);
        }
    }

    @Test
    public void swappingAdaptersWhileAttachedSendsDetachToTheOldAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdapterFlowView group = new UPAdapterFlowView(activity, null);
        // Setting the group as content attaches it to the activity's window, so the adapter swap
        // happens while it is attached.
        activity.setContentView(group);
        OneItemAdapter first = new OneItemAdapter();
        OneItemAdapter second = new OneItemAdapter();
        group.setAdapter(first);

        group.setAdapter(second);

        // The old adapter's single holder is detached once; the new adapter's holder is never
        // detached.
        assertEquals(1, first.detached.size());
        assertEquals(0, second.detached.size());
    }
}
