/*
 * Gives the list a minimal adapter, replaces the backing item, notifies a change at position 0 and
 * reads the first child's text at once. Nothing between the notify and the read measures, lays out
 * or idles the looper, so the new text has to be bound during the notify call itself.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

import app.market.ui2.RecyclerBaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class MarketVFullyListViewTest {
    /**
     * Backed by a mutable list of strings, with one TextView row per item. The test edits items
     * directly and then notifies, as a caller of the list would.
     */
    private static class TextAdapter extends RecyclerBaseAdapter {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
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
    }

    @Test
    public void changedItemShowsItsNewText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketVFullyListView list = new MarketVFullyListView(activity, null);
        TextAdapter adapter = new TextAdapter();
        adapter.items.add("a");
        list.setAdapter(adapter);

        adapter.items.set(0, "b");
        adapter.notifyItemChanged(0);

        assertEquals("b", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
