/*
 * Turns a StockQuote into an ordered list of short coloured tags and shows each one as an outlined
 * text label. bindData rebuilds the shared items list and notifies the list view, which then
 * creates TagViewHolder rows and binds each TagItem by position. Each holder keeps one
 * GradientDrawable, so binding only recolours that drawable's stroke and the text.
 */
package app.listing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data2.StockQuote;
import app.market.data.TypeChecks;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

/* Outlined text tags describing a quote's state. */
public class AlarmTagAdapter extends UPAdapterListView.ListAdapter {
    /**
     * Rebuilt in place by bindData and read by getItemCount and onBindViewHolder; the view sees
     * changes only after notifyChanged.
     */
    private List<TagItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a TextView, because TagViewHolder casts the item view itself
        // to TextView.
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.alarmTagItem, parent, false));
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(items.get(position));
    }

    /* Rebuilds the tag list from the quote. */
    public void bindData(StockQuote data) {
        items.clear();
        if (data != null) {
            int[] changes = data.colors;
            // Only the first entry of colors picks a change tag. A null or empty array counts as
            // 0, and 0, like any value outside 1 to 4, adds no change tag.
            int mainChange = changes == null || changes.length == 0 ? 0 : changes[0];
            if (mainChange == 1) {
                items.add(new TagItem(StringRes.changeTypeOneTag, ResourceIds.changeTypeOneColor));
            } else if (mainChange == 2) {
                items.add(new TagItem(StringRes.changeTypeTwoTag, ResourceIds.changeTypeTwoColor));
            } else if (mainChange == 3) {
                items.add(new TagItem(StringRes.changeTypeThreeTag, ResourceIds.changeTypeThreeColor));
            } else if (mainChange == 4) {
                items.add(new TagItem(StringRes.changeTypeFourTag, ResourceIds.changeTypeFourColor));
            }
            // The state tags follow the change tag in a fixed order, so a quote shows at most four
            // tags. For example, colors {2} with suspended set gives the type-two tag and then the
            // suspended tag.
            if (TypeChecks.isType27(data.marketState)) {
                items.add(new TagItem(StringRes.marketStateTag, ResourceIds.marketStateColor));
            }
            if (data.suspended) {
                items.add(new TagItem(StringRes.suspendedTag, ResourceIds.suspendedColor));
            }
            if (data.delisted) {
                items.add(new TagItem(StringRes.delistedTag, ResourceIds.delistedColor));
            }
        }
        // This runs even when data is null, so a null quote clears the view to an empty list.
        notifyChanged();
    }

    private static class TagItem {
        int labelRes;
        int colorRes;

        public TagItem(int labelRes, int colorRes) {
            this.labelRes = labelRes;
            this.colorRes = colorRes;
        }
    }

    private static class TagViewHolder extends UPAdapterListView.ListViewHolder {
        private TextView labelView;
        /* Outline drawn in the tag's text color. */
        private GradientDrawable background;

        TagViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView;
            // There is one drawable per holder with a transparent fill, and bind sets only its
            // stroke colour.
            background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(Color.TRANSPARENT);
            itemView.setBackground(background);
        }

		public void bind(TagItem data) {
            Context context = itemView.getContext();
            // A null item or a zero label resource shows a dash placeholder instead of resolving a
            // string.
            int labelRes = data == null ? 0 : data.labelRes;
            labelView.setText(labelRes == 0 ? "--" : context.getString(labelRes));
            int colorRes = data == null ? 0 : data.colorRes;
            // colorRes is reused to hold the resolved colour value. A zero resource falls back to
            // the default tag colour, and that one colour draws both the text and the 1-pixel
            // outline.
            colorRes = androidx.core.content.ContextCompat.getColor(context, colorRes == 0 ? ResourceIds.defaultTagColor : colorRes);
            labelView.setTextColor(colorRes);
            background.setStroke(1, colorRes);
        }
    }
}
