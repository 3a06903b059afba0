/*
 * Shows a list of text badges for a stock and hides itself whenever nothing qualifies. updateTags
 * keeps each board news item whose code matches one of the stock's shareholder codes, then hands
 * the result to TagAdapter. TagAdapter's TagViewHolder draws each item's name as a badge drawable
 * on the right side of a TextView. The view starts hidden, so it only appears after an updateTags
 * call that produces at least one match.
 */
package com.velrodor.market.melveria.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import model2.StockReport;

import app.compat.ResourceUtils;

import drawable.BadgeDrawable;

import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketMelveRiaTagView extends FrameLayout {

    private RecyclerView recyclerView;
    private TagAdapter adapter;

    public MarketMelveRiaTagView(Context context) {
        this(context, null);
    }

    public MarketMelveRiaTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMelveRiaTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.tagView, this);
        // Stays hidden until updateTags produces at least one tag, so an empty strip never takes
        // up space.
        setVisibility(GONE);
        recyclerView = (RecyclerView) findViewById(IdRes.tagList);
        recyclerView.i(new MarketMelveRiaNiuNiuChooseView.SpacingDecoration(ScreenUtils.dp2px(5.0F), false));
        adapter = new TagAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every exit path sets visibility, so stale tags never stay on screen. It hides for a null
     * stock or board, null or empty news items, a showFlag of 0, null or empty shareholders, or
     * when no item matches.
     */
    public void updateTags(StockReport stockModel, StockReport.SectorBoard boardModel, int marketType) {
        if (stockModel == null || boardModel == null || boardModel.newsItems == null || boardModel.newsItems.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        Context context = getContext();
        if (stockModel.showFlag == 0) {
            setVisibility(GONE);
            return;
        }
        if (stockModel.shareholders == null || stockModel.shareholders.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Order follows the shareholder list. The break takes only the first matching news item
        // per shareholder, so two shareholders with the same code add that item twice.
        List<StockReport.NewsItem> list = new ArrayList<>();
        for (StockReport.Shareholder shareholder : stockModel.shareholders) {
            if (shareholder == null) {
                continue;
            }
            for (StockReport.NewsItem tagItem : boardModel.newsItems) {
                if (tagItem == null) {
                    continue;
                }
                // With marketType 0, a code match also needs AppPackages.isAnyInstalled to accept
                // the item's packages. Any other marketType matches on the code alone.
                if (marketType == 0) {
                    if (shareholder.code == tagItem.code && AppPackages.isAnyInstalled(context, tagItem.packages)) {
                        list.add(tagItem);
                        break;
                    }
                } else {
                    if (shareholder.code == tagItem.code) {
                        list.add(tagItem);
                        break;
                    }
                }
            }
        }
        if (list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // The adapter copies the list into its own storage, and the view is shown only after the
        // data is in place.
        adapter.setTags(list);
        setVisibility(VISIBLE);
    }

    private static class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {

        private List<StockReport.NewsItem> tags = new ArrayList<>();

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            holder.bindTag(tags.get(position));
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tagItem, parent, false));
        }

        /**
         * Replaces the contents rather than the list reference; a null argument just empties it.
         * notifyDataSetChanged then rebinds every row.
         */
        public void setTags(List<StockReport.NewsItem> list) {
            tags.clear();
            if (list != null) {
                tags.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    private static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private StockReport.NewsItem tag;

        public TagViewHolder(View view) {
            super(view);
            // The item layout's root must itself be a TextView, or this cast throws
            // ClassCastException.
            textView = (TextView) view;
            textView.setOnClickListener(this);
        }

        public void bindTag(StockReport.NewsItem tag) {
            this.tag = tag;
            Context context = itemView.getContext();
            // For a null tag nothing is touched, so the view keeps whatever it showed before.
            if (tag != null) {
                final String text = tag.name;
                final int defaultColor = ResourceUtils.getColor(context, ResourceIds.defaultTagColor);
                // A non-zero color is forced fully opaque, for example 0x3366CC becomes
                // 0xFF3366CC. A color of 0 falls back to the resource default.
                final int textColor = tag.color != 0 ? (tag.color | 0xff000000) : defaultColor;
                // An empty or null name yields a null badge, which clears any right-hand drawable
                // left over from a recycled row.
                BadgeDrawable badge = TextUtils.isEmpty(text)
                        ? null
                        : AppUtils.buildTextDrawable(text,
                                context.getResources().getDimensionPixelSize(DimenRes.tagTextSize),
                                context.getResources().getDimensionPixelSize(DimenRes.tagPadding),
                                context.getResources().getDimensionPixelSize(DimenRes.tagHeight),
                                textColor,
                                context.getResources().getDimensionPixelSize(DimenRes.tagRadius));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
            }
        }

        @Override
        public void onClick(View view) {
        }
    }
}
