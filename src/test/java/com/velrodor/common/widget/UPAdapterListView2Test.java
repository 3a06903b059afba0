/*
 * Robolectric tests that drive UPAdapterListView2 with a small RecyclerView adapter. One test
 * checks that an item inserted after setAdapter shows up as a new child in its place. The other
 * checks that replacing the adapter on an attached list reports a detach to the old adapter only.
 * The shared TextAdapter binds strings to TextViews and records every holder it is told was
 * detached.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPAdapterListView2Test {
    private static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();
        /**
         * Holders in the order onViewDetachedFromWindow reports them, counted per adapter by the
         * second test.
         */
        final List<RecyclerView.ViewHolder> detached = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each child gets the list's own layout params class, 10 by 10 pixels.
            view.setLayoutParams(new UPAdapterListView2.ListView2LayoutParams(10, 10));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            detached.add(holder);
        }
    }

    @Test
    public void insertedItemIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdapterListView2 list = new UPAdapterListView2(activity, null);
        TextAdapter adapter = new TextAdapter();
        adapter.items.add("a");
        list.setAdapter(adapter);

        adapter.items.add("b");
        // No looper idling follows, so the assertions expect the insert to reach the children at
        // once: two items give two children, with "b" at index 1.
        adapter.notifyItemInserted(1);

        assertEquals(2, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void swappingAdaptersWhileAttachedSendsDetachToTheOldAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdapterListView2 list = new UPAdapterListView2(activity, null);
        // This puts the list in the activity's window, so it is attached when the adapter is
        // swapped.
        activity.setContentView(list);
        TextAdapter first = new TextAdapter();
        first.items.add("a");
        TextAdapter second = new TextAdapter();
        second.items.add("b");
        list.setAdapter(first);

        list.setAdapter(second);

        // One item in the first adapter means one holder, so exactly one detach is expected, and
        // none for the adapter that replaced it.
        assertEquals(1, first.detached.size());
        assertEquals(0, second.detached.size());
    }
}
