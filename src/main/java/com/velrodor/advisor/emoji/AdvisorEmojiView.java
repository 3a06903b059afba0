/*
 * An emoji keyboard panel. The constructor inflates a layout holding a ViewPager2 and a circle
 * page indicator, and loads every code point from EmojiCodes into a pager adapter. That adapter
 * splits the list into pages of 20, and each page is a grid whose adapter adds a delete cell at
 * the end. Taps on cells go through EmojiViewHolder to the EmojiOperateListener, either as a
 * selected code point or as a delete. The panel's height is forced to a stored keyboard height
 * when that height is positive. Visibility changes of the panel itself are passed on to
 * OnVisibleChangeListener.
 */
package com.velrodor.advisor.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velrodor.base.ui.widget.UPCirclePageIndicator2;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;

import java.util.ArrayList;
import java.util.List;

import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;

import app.emoji.EmojiCodes;
import app.emoji.EmojiItem;

public class AdvisorEmojiView extends FrameLayout {

    /**
     * Fixed height for measuring. Zero or less leaves the parent's height spec in place. It is
     * loaded from PushSettings in the constructor and replaced by setKeyboardHeight.
     */
    private int keyboardHeight;

    private EmojiPagerAdapter adapter;

    private EmojiOperateListener operateListener;

    private OnVisibleChangeListener visibleChangeListener;

    public interface OnVisibleChangeListener {
        void onVisibilityChanged(View view, int visibility);
    }

    public interface EmojiOperateListener {

        void onEmojiSelected(int codePoint);

        void onDeleteClick();

    }

    public AdvisorEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the pager and indicator ids looked up below must
        // exist in that layout.
        View.inflate(context, LayoutRes.advisorEmojiView, this);

        ViewPager2 viewPager = findViewById(ResourceIds.emojiPager);
        UPCirclePageIndicator2 indicator = findViewById(ResourceIds.emojiIndicator);

        adapter = new EmojiPagerAdapter();
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);

        List<EmojiItem> items = new ArrayList<>();
        // Every code point from EmojiCodes, in order, none flagged as delete.
        for (int i = 0; i < EmojiCodes.emojiCodePoints.length; i++) {
            items.add(new EmojiItem(EmojiCodes.emojiCodePoints[i], false));
        }

        // setItems copies the list and notifies the pager. With n code points this gives ceil(n /
        // 20) pages.
        adapter.setItems(items);

        keyboardHeight = PushSettings.getKeyboardHeight(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive height overrides the parent's spec with an exact one, so a stored height of
        // 600 always measures to 600. The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, keyboardHeight > 0 ? MeasureSpec.makeMeasureSpec(keyboardHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public void setEmojiOperateListener(EmojiOperateListener l) {
        operateListener = l;
    }

    public void setVisibleChangeListener(OnVisibleChangeListener l) {
        visibleChangeListener = l;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes, so only changes to this
        // view itself are forwarded.
        if (changedView == this && visibleChangeListener != null) {
            visibleChangeListener.onVisibilityChanged(this, visibility);
        }
    }

    public void setKeyboardHeight(int height) {
        // The height is persisted only when it differs, which avoids repeated writes. No relayout
        // is requested here, so the new value takes effect on the next measure pass.
        if (keyboardHeight != height) {
            keyboardHeight = height;
            PushSettings.saveKeyboardHeight(getContext(), height);
        }
    }

    private class EmojiPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<EmojiItem> emojis = new ArrayList<>();

        void setItems(List<EmojiItem> items) {
            emojis.clear();
            if (items != null) {
                emojis.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.emojiPage, parent, false);
            return new EmojiPageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EmojiPageViewHolder emojiPageViewHolder = (EmojiPageViewHolder) holder;
            // Page p shows indices 20p up to min(20p + 20, size). With 45 items, page 2 shows
            // indices 40 to 44, which is 5 emojis.
            emojiPageViewHolder.bindEmojis(emojis.subList(position * 20, Math.min((position + 1) * 20, emojis.size())));
        }

        /**
         * The page count rounds up, so 45 items give 3 pages, 40 items give 2 pages and 0 items
         * give 0 pages.
         */
        @Override
        public int getItemCount() {
            //每页20个表情
            return (int) Math.ceil(emojis.size() * 1.0 / 20);
        }

    }

    private class EmojiPageViewHolder extends RecyclerView.ViewHolder {

        private EmojiPageAdapter pageAdapter;

        public EmojiPageViewHolder(View initView) {
            super(initView);

            // The cast requires the root of the emojiPage layout to be a UPAdapterGridView.
            UPAdapterGridView gridView = (UPAdapterGridView) initView;
            pageAdapter = new EmojiPageAdapter();
            gridView.setAdapter(pageAdapter);
        }

        public void bindEmojis(List<EmojiItem> emojiItems) {
            if (emojiItems == null || emojiItems.isEmpty()) {
                pageAdapter.setEmojis(null);
            } else {
                // The page slice is a subList view of the pager's list. Copying it means the
                // delete cell added below is not inserted into that backing list.
                List<EmojiItem> items = new ArrayList<>(emojiItems.size());
                for (int i = 0; i < emojiItems.size(); i++) {
                    items.add(emojiItems.get(i));
                }
                // Every non-empty page ends with a delete cell, so a full page shows 21 cells. An
                // empty slice gets no delete cell.
                items.add(new EmojiItem(0, true));
                pageAdapter.setEmojis(items);
            }
        }
    }

    private class EmojiPageAdapter extends AdapterViewGroup.Adapter {

        private List<EmojiItem> emojis = new ArrayList<>();

        void setEmojis(List<EmojiItem> items) {
            emojis.clear();
            if (items != null) {
                emojis.addAll(items);
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.emojiItem, viewGroup, false);
            return new EmojiViewHolder(view);
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
            ((EmojiViewHolder) viewHolder).bind(emojis.get(position));
        }
    }

    private class EmojiViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private EmojiItem item;

        EmojiViewHolder(View view) {
            super(view);

            textView = (TextView) view;
            textView.setOnClickListener(this);
        }

        void bind(EmojiItem item) {
            this.item = item;

            if (item == null) {
                textView.setText(null);
            } else {
                if (!item.delete) {
                    // Character.toChars turns a supplementary code point into a surrogate pair, so
                    // emojis beyond the BMP display correctly.
                    textView.setText(new String(Character.toChars(item.codePoint)));
                } else {
                    textView.setText("DEL");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A null item does nothing on click. The listener is read at click time, so it may be
            // set after the view is built.
            if (item != null) {
                if (item.delete) {
                    if (operateListener != null) {
                        operateListener.onDeleteClick();
                    }
                } else {
                    if (operateListener != null) {
                        operateListener.onEmojiSelected(item.codePoint);
                    }
                }
            }
        }
    }

}
