/*
 * Shows a stock's non-empty factor strings as a flow of tag views. Tags that exactly match one of
 * three highlight strings from resources get a highlight background and text color. setData builds
 * Tag items and hands them to the private TagAdapter, then hides the whole view when no tag
 * remains. TagViewHolder reads the outer tags list each time it binds an item. The view starts
 * hidden until setData gives it at least one tag.
 */
package app.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;

import model2.StockData;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TagFlowView extends FrameLayout {

    private UPAdapterFlowView flowView;
    private TagAdapter adapter;
    private List<String> tags = new ArrayList<>();

    public TagFlowView(Context context) {
        this(context, null);
    }

    public TagFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this FrameLayout itself, so IdRes.tagFlow must be present in it
        // for the cast and setAdapter below to work.
        LayoutInflater.from(context).inflate(LayoutRes.tagFlowLayout, this);

        flowView = (UPAdapterFlowView) findViewById(IdRes.tagFlow);
        adapter = new TagAdapter();
        flowView.setAdapter(adapter);

        // 需要高亮显示的标签
        tags.add(context.getString(StringRes.highlightTagFirst));
        tags.add(context.getString(StringRes.highlightTagSecond));
        tags.add(context.getString(StringRes.highlightTagThird));

        // Hidden from the start so an empty frame never shows before setData supplies tags.
        setVisibility(GONE);
    }

    public void setData(StockData data) {
        List<Tag> items = new ArrayList<>();
        // Null data, null factors and an empty array all yield an empty list, which still goes to
        // the adapter so stale tags are cleared. For factors {"A", "", null, "B"}, only the two
        // tags A and B are kept.
        if (data != null && data.factors != null && data.factors.length != 0) {
            for (String dataTag : data.factors) {
                if (!TextUtils.isEmpty(dataTag)) {
                    items.add(new Tag(dataTag));
                }
            }
        }

        adapter.setItems(items);
        if (adapter.getItemCount() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private class TagAdapter extends AdapterViewGroup.Adapter {

        private List<Tag> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tagItem, parent, false));
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TagViewHolder) holder).bind(items.get(position));
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not show,
         * and a null argument clears everything; notifyChanged is called only after the list is
         * replaced.
         */
        public void setItems(List<Tag> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    private class TagViewHolder extends AdapterViewGroup.ViewHolder {

        private TextView textView;
        private Tag tag;

        TagViewHolder(View itemView) {
            super(itemView);
            // The root view of the tag item layout must be a TextView, or this cast throws
            // ClassCastException.
            textView = (TextView) itemView;
        }

        public void bind(Tag tag) {
            this.tag = tag;
            Context context = flowView.getContext();
            textView.setText(TextUtils.isEmpty(tag.text) ? "--" : tag.text);

            // Matching goes through List.contains and therefore String.equals, so any case or
            // whitespace difference from the resource strings gives the normal style.
            if (tags.contains(tag.text)) {
                textView.setBackgroundResource(DrawableIds.tagHighlightBackground);
                textView.setTextColor(ResourceUtils.getColor(context, ColorRes.tagHighlightText));
            } else {
                textView.setBackgroundResource(DrawableIds.tagNormalBackground);
                textView.setTextColor(ResourceUtils.getColor(context, ColorRes.tagNormalText));
            }
        }
    }

    private static class Tag {
        String text;

        Tag(String text) {
            this.text = text;
        }
    }
}
