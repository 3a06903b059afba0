/*
 * Compound view that shows a coloured theme line taken from a quote's ztReason above a flow of
 * label tags. updateData shows or hides each child from its data, then sets the whole view's
 * visibility from theirs. The view stays hidden until updateData finds something to show.
 * TagAdapter copies the tag list, and TagViewHolder writes each tag's text into its TextView.
 */
package app.popup;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.StockQuote;
import app.compat.ResourceUtils;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;

import model2.Label;

import java.util.ArrayList;
import java.util.List;

public class TagFlowView extends FrameLayout {
    private TextView label;
    private UPAdapterFlowView flowView;
    private TagAdapter adapter;

    public TagFlowView(Context context) {
        this(context, null);
    }

    public TagFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.tagFlowView, this);
        label = findViewById(IdRes.tagFlowTitle);
        flowView = findViewById(IdRes.tagFlowList);
        adapter = new TagAdapter();
        flowView.setAdapter(adapter);
        // Hidden until updateData supplies a theme or at least one label.
        setVisibility(GONE);
    }

    /**
     * A null stock or an empty ztReason hides the theme line. Null labels are treated as an empty
     * list.
     */
    public void updateData(Context context, StockQuote stock, List<Label> labels) {
        final String theme = stock == null ? null : stock.ztReason;
        if (TextUtils.isEmpty(theme)) {
            label.setVisibility(GONE);
        } else {
            final SpannableString ss = new SpannableString(context.getString(StringRes.tagFlowTheme, theme));
            // Colours the first five characters of the formatted string, so that string must be at
            // least five characters long or setSpan throws.
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, ResourceIds.themeHighlight)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(ss);
            label.setVisibility(VISIBLE);
        }

        List<TagItem> tags = new ArrayList<>();
        if (labels != null) {
            // The loop variable shadows the label TextView field only inside this loop; the
            // visibility check below reads the field again.
            for (Label label : labels) {
                // Null labels and empty texts are skipped. Example: [null, "A", ""] yields one
                // tag.
                if (label != null && !TextUtils.isEmpty(label.text)) {
                    tags.add(new TagItem(label.text));
                }
            }
        }
        adapter.setItems(tags);
        if (adapter.getItemCount() == 0) {
            flowView.setVisibility(GONE);
        } else {
            flowView.setVisibility(VISIBLE);
        }

        // Hidden only when both the theme line and the tag flow are hidden.
        if (label.getVisibility() == VISIBLE || flowView.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private static class TagViewHolder extends AdapterViewGroup.ViewHolder {
        private TextView textView;

        private TagItem item;

        TagViewHolder(View itemView) {
            super(itemView);
            // The inflated tag layout's root is cast to TextView, so it must be one.
            textView = (TextView) itemView;
        }

        public void bind(TagItem item) {
            this.item = item;
            final String text = item == null ? null : item.text;
            // A missing item or empty text shows "--".
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    private static class TagItem {
        String text;

        TagItem(String text) {
            this.text = text;
        }
    }

    private static class TagAdapter extends AdapterViewGroup.Adapter {
        private List<TagItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TagViewHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TagViewHolder(inflater.inflate(LayoutRes.tagFlowItem, parent, false));
        }

        /**
         * Copies the given items into its own list, so later changes to the caller's list do not
         * show until setItems is called again; null clears the tags.
         */
        public void setItems(List<TagItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }
}
